/*
 * Exposes an object flow state as an API activity node: its incoming and outgoing flows are read
 * from the wrapped element, converted by the shared ModelElementFactory, and returned as IFlow
 * arrays.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;

import com.fenralia.jude.api.inf.model.IActivityNode;
import com.fenralia.jude.api.inf.model.IFlow;

/**
 * The API view of an object flow state (object node, pin).
 */
public class ObjectFlowStateWrapper extends ModelElementWrapper implements IActivityNode {

    public ObjectFlowStateWrapper(UObjectFlowState element) {
        super(element);
    }

    /** The wrapped model element. */
    public UObjectFlowState getUmlObjectFlowState() {
        return (UObjectFlowState) element;
    }

    public IFlow[] getIncomings() {
        // Passing a zero-length IFlow array gives toArray an IFlow[] runtime type, so the cast
        // holds; any converted element that is not an IFlow raises ArrayStoreException.
        return (IFlow[]) ModelElementFactory.getInstance().toElements(getUmlObjectFlowState().getIncomings())
            .toArray(new IFlow[0]);
    }

    public IFlow[] getOutgoings() {
        return (IFlow[]) ModelElementFactory.getInstance().toElements(getUmlObjectFlowState().getOutgoings())
            .toArray(new IFlow[0]);
    }
}
