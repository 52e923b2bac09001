package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of a state (and the base of the helpers of the state kinds): the container
 * composite state, entry, exit and do actions, the pins of an action.
 */
public class SimpleState extends SimpleModelElement {

    public SimpleState() {
    }

    public SimpleState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleState(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    protected UState state() {
        return (UState) modelElement;
    }

    /** Creates a state with the name that is in no state machine (a state of an object flow). */
    public UState createState(String name) {
        UState s = (UState) createElement(new UStateImp(), null);
        setName(name);
        return s;
    }

    /** Makes the new state (of any kind) a substate of the container (when one is given). */
    protected UStateVertex createVertex(UStateVertex vertex, UCompositeState container) {
        createElement((JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp) vertex, null);
        if (container != null) {
            container.addSubvertex(vertex);
            vertex.setContainer(container);
        }
        return vertex;
    }

    /** Moves the state into the composite state. */
    public void setContainer(UCompositeState container) {
        UStateVertex v = (UStateVertex) modelElement;
        if (v.getContainer() != null) {
            v.getContainer().removeSubvertex(v);
        }
        v.setContainer(container);
        if (container != null) {
            container.addSubvertex(v);
        }
    }

    public void setEntry(UAction action) {
        state().setEntry(action);
    }

    public void setExit(UAction action) {
        state().setExit(action);
    }

    public void setDoActivity(UAction action) {
        state().setDoActivity(action);
    }

    /** The input pins of the action (object flow states tied to it and marked as input pins). */
    public List getInputPins() {
        return pins("jude.uml.inputpin");
    }

    /** The output pins of the action. */
    public List getOutputPins() {
        return pins("jude.uml.outputpin");
    }

    private List pins(String tag) {
        List result = new ArrayList();
        for (Iterator it = modelElement.getSupplierDependencys().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            for (Iterator c = d.getClient().iterator(); c.hasNext();) {
                Object o = c.next();
                if (o instanceof UObjectFlowState && SimpleClassifier.isTagTrue((UObjectFlowState) o, tag)) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    /** Adds an incoming transition. */
    public void addIncoming(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition t) {
        ((UStateVertex) modelElement).addIncoming(t);
    }

    /** Adds an outgoing transition. */
    public void addOutgoing(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition t) {
        ((UStateVertex) modelElement).addOutgoing(t);
    }
}
