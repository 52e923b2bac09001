package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;

/**
 * XMI peer of a presentation of the kind PseudoState: written as a "PseudoStatePresentation" element.
 */
public class PseudoStatePeer extends LabelPresentationRules {

    public PseudoStatePeer(IPseudoStatePresentation target) {
        super(target);
        elementName = "PseudoStatePresentation";
    }
}
