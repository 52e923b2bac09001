package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;

/**
 * XMI peer of a presentation of the kind AssociationClassAnchor: written as a "AssociationClassAnchorPresentation" element.
 */
public class AssociationClassAnchorPeer extends BinaryRelationPresentationAdapter {

    public AssociationClassAnchorPeer(IAssociationClassAnchorPresentation target) {
        super(target);
        elementName = "AssociationClassAnchorPresentation";
    }
}
