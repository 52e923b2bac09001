package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

/**
 * XMI peer of a presentation of the kind EREntity: written as a "EREntityPresentation" element.
 */
public class EREntityPeer extends LabelPresentationRules {

    public EREntityPeer(IEREntityPresentation target) {
        super(target);
        elementName = "EREntityPresentation";
    }
}
