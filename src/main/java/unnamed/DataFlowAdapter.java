package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

/**
 * The API view of a data flow of a data flow diagram.
 */
public class DataFlowAdapter extends TransitionFlow {

    public DataFlowAdapter(UTransition element) {
        super(element);
    }
}
