package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;

/**
 * XMI peer of a presentation of the kind SubactivityState: written as a "SubactivityStatePresentation" element.
 */
public class SubactivityStatePeer extends LabelPresentationRules {

    public SubactivityStatePeer(ISubactivityStatePresentation target) {
        super(target);
        elementName = "SubactivityStatePresentation";
    }
}
