package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;

/**
 * The API view of a pseudostate (initial, choice, history...) or a stub state.
 */
public class PseudostateAdapter extends VertexWrapper {

    public PseudostateAdapter(UPseudostate element) {
        super(element);
    }

    public PseudostateAdapter(UStubState element) {
        super(element);
    }
}
