package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;

/**
 * XMI peer of a presentation of the kind Association: written as a "AssociationPresentation" element.
 */
public class AssociationPeer extends BinaryRelationPresentationAdapter {

    public AssociationPeer(IAssociationPresentation target) {
        super(target);
        elementName = "AssociationPresentation";
    }
}
