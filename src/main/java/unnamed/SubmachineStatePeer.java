package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;

/**
 * XMI peer of a presentation of the kind SubmachineState: written as a "SubmachineStatePresentation" element.
 */
public class SubmachineStatePeer extends LabelPresentationRules {

    public SubmachineStatePeer(ISubmachineStatePresentation target) {
        super(target);
        elementName = "SubmachineStatePresentation";
    }
}
