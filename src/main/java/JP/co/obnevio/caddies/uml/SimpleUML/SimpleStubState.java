package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

/**
 * Editing helper of a stub state.
 */
public class SimpleStubState extends SimpleModelElement {

    public SimpleStubState() {
    }

    public SimpleStubState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleStubState(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a stub state (a connection point of the submachine) inside the submachine state. */
    public UStubState createStubState(USubmachineState state) {
        UStubStateImp s = new UStubStateImp();
        createElement(s, null);
        state.addSubvertex(s);
        s.setContainer(state);
        return s;
    }
}
