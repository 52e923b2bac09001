package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;

/**
 * The API view of an object node of an activity.
 */
public class ObjectFlowStateAdapter extends ObjectFlowStateWrapper {

    public ObjectFlowStateAdapter(UObjectFlowState element) {
        super(element);
    }
}
