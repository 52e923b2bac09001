package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;

/**
 * The API view of an object flow state (object node, pin).
 */
public class ObjectFlowStateWrapper extends ModelElementWrapper {

    public ObjectFlowStateWrapper(UObjectFlowState element) {
        super(element);
    }

    /** The wrapped model element. */
    public UObjectFlowState getUmlObjectFlowState() {
        return (UObjectFlowState) element;
    }
}
