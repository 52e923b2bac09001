package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Editing helper of a state machine.
 */
public class SimpleStateMachine extends SimpleModelElement {

    public SimpleStateMachine() {
    }

    public SimpleStateMachine(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleStateMachine(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    protected UStateMachine machine() {
        return (UStateMachine) modelElement;
    }

    /** The submachine state no longer refers to this machine. */
    public void removeSubmahinceInv(USubmachineState state) {
        machine().removeSubmahinceInv(state);
        if (state.getSubmachine() == machine()) {
            state.setSubmachine(null);
        }
    }

    /** Sets the element whose behavior the machine describes (both sides know it). */
    public void setContext(UModelElement context) {
        if (machine().getContext() != null) {
            machine().getContext().removeBehavior(machine());
        }
        machine().setContext(context);
        if (context != null) {
            context.addBehavior(machine());
        }
    }
}
