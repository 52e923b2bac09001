/*
 * Reuses the object flow state helper to create activity parameter nodes by overriding the factory
 * of the state it builds. createActivityParameterNode goes through the inherited
 * createObjectFlowState and casts the result back to a parameter node.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNodeImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

/**
 * Editing helper of an activity parameter node.
 */
public class SimpleActivityParameterNode extends SimpleObjectFlowState {

    public SimpleActivityParameterNode() {
    }

    public SimpleActivityParameterNode(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleActivityParameterNode(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /**
     * Overrides the state factory so a new state is built as a parameter node implementation. The
     * cast in createActivityParameterNode holds only if the inherited creation builds its state
     * through this method.
     */
    @Override
    protected UObjectFlowStateImp newState() {
        return new UActivityParameterNodeImp();
    }

    /** Creates an activity parameter node in the container. */
    public UActivityParameterNode createActivityParameterNode(UCompositeState container) {
        // The cast fails if createObjectFlowState did not use the newState override above.
        return (UActivityParameterNode) createObjectFlowState(container);
    }
}
