package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;

/**
 * XMI peer of a presentation of the kind Swimlane: written as a "SwimlanePresentation" element.
 */
public class SwimlanePeer extends LabelPresentationRules {

    public SwimlanePeer(ISwimlanePresentation target) {
        super(target);
        elementName = "SwimlanePresentation";
    }
}
