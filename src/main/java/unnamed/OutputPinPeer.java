package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;

/**
 * XMI peer of a presentation of the kind OutputPin: written as a "OutputPinPresentation" element.
 */
public class OutputPinPeer extends LabelPresentationRules {

    public OutputPinPeer(IOutputPinPresentation target) {
        super(target);
        elementName = "OutputPinPresentation";
    }
}
