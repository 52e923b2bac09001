package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;

/**
 * XMI peer of a presentation of the kind FinalState: written as a "FinalStatePresentation" element.
 */
public class FinalStatePeer extends LabelPresentationRules {

    public FinalStatePeer(IFinalStatePresentation target) {
        super(target);
        elementName = "FinalStatePresentation";
    }
}
