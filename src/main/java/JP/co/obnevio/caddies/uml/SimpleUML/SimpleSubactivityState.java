package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

/**
 * Editing helper of a subactivity state (an action that calls another activity; also a DFD process).
 */
public class SimpleSubactivityState extends SimpleSubmachineState {

    public SimpleSubactivityState() {
    }

    public SimpleSubactivityState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleSubactivityState(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a subactivity state in the container that refers to the activity (may be null). */
    public USubactivityState createSubactivityState(UCompositeState container, UActivityGraph activity) {
        USubactivityState s = (USubactivityState) createVertex(new USubactivityStateImp(), container);
        setSubmachine(activity);
        return s;
    }

    /** Makes the state refer to the activity. */
    public void addStateMachine(UActivityGraph activity) {
        setSubmachine(activity);
    }
}
