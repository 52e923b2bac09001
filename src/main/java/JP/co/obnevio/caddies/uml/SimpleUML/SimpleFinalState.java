/*
 * Creates final states inside a composite state, using the state helper's vertex creation with a
 * final-state implementation.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalStateImp;

/**
 * Editing helper of a final state.
 */
public class SimpleFinalState extends SimpleState {

    public SimpleFinalState() {
    }

    public SimpleFinalState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleFinalState(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a final state in the container. */
    public UFinalState createFinalState(UCompositeState container) {
        // createVertex is given a new UFinalStateImp, and the cast relies on it returning that
        // same vertex.
        return (UFinalState) createVertex(new UFinalStateImp(), container);
    }
}
