package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;

import com.fenralia.jude.api.inf.model.IFinalState;

/**
 * The API view of a final state of a state machine.
 */
public class FinalStateVertexAdapter extends CompositeStateAdapter implements IFinalState {

    public FinalStateVertexAdapter(UFinalState element) {
        super(element);
    }
}
