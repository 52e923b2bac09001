package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;

/**
 * XMI peer of a presentation of the kind AssociationClass: written as a "AssociationClassPresentation" element.
 */
public class AssociationClassPeer extends LabelPresentationRules {

    public AssociationClassPeer(IAssociationClassPresentation target) {
        super(target);
        elementName = "AssociationClassPresentation";
    }
}
