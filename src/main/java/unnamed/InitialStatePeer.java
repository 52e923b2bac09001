package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;

/**
 * XMI peer of a presentation of the kind InitialState: written as a "InitialStatePresentation" element.
 */
public class InitialStatePeer extends LabelPresentationRules {

    public InitialStatePeer(IInitialStatePresentation target) {
        super(target);
        elementName = "InitialStatePresentation";
    }
}
