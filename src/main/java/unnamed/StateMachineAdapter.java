package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;

import com.fenralia.jude.api.inf.model.IStateMachine;

/**
 * The API view of a state machine.
 */
public class StateMachineAdapter extends ModelElementWrapper implements IStateMachine {

    public StateMachineAdapter(UStateMachine element) {
        super(element);
    }
}
