package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

/**
 * The API view of a control node of an activity (initial, final, decision, fork...).
 */
public class FinalStateAdapter extends ActivityNodeImpl {

    public FinalStateAdapter(UStateVertex element) {
        super(element);
    }
}
