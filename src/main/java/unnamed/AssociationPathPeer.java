package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;

/**
 * XMI peer of a presentation of the kind AssociationPath: written as a "AssociationPathPresentation" element.
 */
public class AssociationPathPeer extends BinaryRelationPresentationAdapter {

    public AssociationPathPeer(IAssociationPathPresentation target) {
        super(target);
        elementName = "AssociationPathPresentation";
    }
}
