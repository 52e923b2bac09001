/*
 * Wraps an activity graph for editing by reusing the state machine helper unchanged; each
 * constructor only hands the store and, when given, the element to its superclass.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Editing helper of an activity graph.
 */
public class SimpleActivityGraph extends SimpleStateMachine {

    public SimpleActivityGraph() {
    }

    public SimpleActivityGraph(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleActivityGraph(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }
}
