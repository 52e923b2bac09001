package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;

/**
 * The API view of a state invariant on a lifeline.
 */
public class StateInvariantAdapter extends ModelElementWrapper {

    public StateInvariantAdapter(UStateInvariant element) {
        super(element);
    }
}
