package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;

/**
 * XMI peer of a presentation of the kind SimpleState: written as a "SimpleStatePresentation" element.
 */
public class SimpleStatePeer extends LabelPresentationRules {

    public SimpleStatePeer(ISimpleStatePresentation target) {
        super(target);
        elementName = "SimpleStatePresentation";
    }
}
