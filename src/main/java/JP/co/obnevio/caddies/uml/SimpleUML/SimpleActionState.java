package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

/**
 * Editing helper of an action state.
 */
public class SimpleActionState extends SimpleSimpleState {

    public SimpleActionState() {
    }

    public SimpleActionState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleActionState(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /**
     * Creates an action state in the container, with its entry action (the action the state
     * performs: CreateActionStateCommand names it after the state).
     */
    public UActionState createActionState(UCompositeState container) {
        UActionState state = (UActionState) createVertex(new UActionStateImp(), container);
        state.setEntry(new SimpleAction(entityStore).createAction(null));
        return state;
    }
}
