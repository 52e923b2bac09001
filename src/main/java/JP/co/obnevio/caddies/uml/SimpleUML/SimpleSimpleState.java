package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Editing helper of a simple state.
 */
public class SimpleSimpleState extends SimpleState {

    public SimpleSimpleState() {
    }

    public SimpleSimpleState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleSimpleState(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a simple state in no container (setContainer places it). */
    public USimpleState createSimpleState() {
        return (USimpleState) createVertex(new USimpleStateImp(), null);
    }
}
