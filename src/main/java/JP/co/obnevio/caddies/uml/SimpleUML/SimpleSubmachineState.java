package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;

/**
 * Editing helper of a submachine state (a state that refers to another state machine).
 */
public class SimpleSubmachineState extends SimpleCompositeState {

    public SimpleSubmachineState() {
    }

    public SimpleSubmachineState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleSubmachineState(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a submachine state in the container that refers to the machine (may be null). */
    public USubmachineState createSubmachineState(UCompositeState container, UStateMachine machine) {
        USubmachineState s = (USubmachineState) createVertex(new USubmachineStateImp(), container);
        setSubmachine(machine);
        return s;
    }

    /** Sets the machine the state refers to (null for none); the machine knows its users. */
    public void setSubmachine(UStateMachine machine) {
        USubmachineState s = (USubmachineState) modelElement;
        if (s.getSubmachine() != null) {
            s.getSubmachine().removeSubmahinceInv(s);
        }
        s.setSubmachine(machine);
        if (machine != null) {
            machine.addSubmahinceInv(s);
        }
    }
}
