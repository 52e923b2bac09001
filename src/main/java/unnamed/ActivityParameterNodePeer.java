package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ActivityParameterNodePresentation;

/**
 * XMI peer of a presentation of the kind ActivityParameterNode: written as a "ActivityParameterNodePresentation" element.
 */
public class ActivityParameterNodePeer extends LabelPresentationRules {

    public ActivityParameterNodePeer(ActivityParameterNodePresentation target) {
        super(target);
        elementName = "ActivityParameterNodePresentation";
    }
}
