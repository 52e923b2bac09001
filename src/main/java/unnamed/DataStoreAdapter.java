/*
 * Exposes a data store as an activity node with incoming and outgoing flows. When the wrapped
 * element is a state vertex, its incoming and outgoing transitions are turned into API elements by
 * the model element factory. Otherwise, as with a classifier that is not a vertex, both lists are
 * empty, so both arrays have length zero.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IActivityNode;
import com.fenralia.jude.api.inf.model.IFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * The API view of a data store of a data flow diagram (its object flow state, or its class when it is not shown).
 */
public class DataStoreAdapter extends ModelElementWrapper implements IActivityNode {

    public DataStoreAdapter(UObjectFlowState element) {
        super(element);
    }

    public DataStoreAdapter(UClassifier element) {
        super(element);
    }

    private List incoming() {
        return element instanceof UStateVertex ? ((UStateVertex) element).getIncomings() : new ArrayList();
    }

    private List outgoing() {
        return element instanceof UStateVertex ? ((UStateVertex) element).getOutgoings() : new ArrayList();
    }

    public IFlow[] getIncomings() {
        return (IFlow[]) ModelElementFactory.getInstance().toElements(incoming()).toArray(new IFlow[0]);
    }

    public IFlow[] getOutgoings() {
        return (IFlow[]) ModelElementFactory.getInstance().toElements(outgoing()).toArray(new IFlow[0]);
    }
}
