package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;

/**
 * XMI peer of a presentation of the kind Part: written as a "PartPresentation" element.
 */
public class PartPeer extends PropertyPresentationRules {

    public PartPeer(IPartPresentation target) {
        super(target);
        elementName = "PartPresentation";
    }
}
