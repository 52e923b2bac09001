package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;

/**
 * XMI peer of a presentation of the kind InputPin: written as a "InputPinPresentation" element.
 */
public class InputPinPeer extends LabelPresentationRules {

    public InputPinPeer(IInputPinPresentation target) {
        super(target);
        elementName = "InputPinPresentation";
    }
}
