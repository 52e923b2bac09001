package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;

/**
 * View element of an activity parameter node: a box on the frame of its activity.
 */
public class ActivityParameterNodeViewElement extends ObjectFlowStateViewElement {

    public ActivityParameterNodeViewElement(IActivityParameterNodePresentaion presentation) {
        super(presentation);
    }
}
