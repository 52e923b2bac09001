package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Editing helper of an object flow state (object node, pin, DFD external entity or data store).
 */
public class SimpleObjectFlowState extends SimpleSimpleState {

    public SimpleObjectFlowState() {
    }

    public SimpleObjectFlowState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleObjectFlowState(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates an object flow state (object node) in the container. */
    public UObjectFlowState createObjectFlowState(UCompositeState container) {
        return (UObjectFlowState) createVertex(newState(), container);
    }

    /** A new object flow state of the kind this helper makes. */
    protected UObjectFlowStateImp newState() {
        return new UObjectFlowStateImp();
    }

    /** Creates an external entity of a data flow diagram. */
    public UObjectFlowState createExternalEntity(UCompositeState container) {
        UObjectFlowState s = createObjectFlowState(container);
        setTaggedValue("jude.dfd.kind.external_entity", "true");
        return s;
    }

    /** Creates a data store of a data flow diagram. */
    public UObjectFlowState createDataStore(UCompositeState container) {
        UObjectFlowState s = createObjectFlowState(container);
        setTaggedValue("jude.dfd.kind.datastore", "true");
        return s;
    }

    /** Sets the type (a classifier in state); the type knows the states typed by it. */
    public void setType(UClassifierInState type) {
        UObjectFlowState s = (UObjectFlowState) modelElement;
        UClassifier old = s.getType();
        if (old != null) {
            old.removeTypeInv(s);
        }
        s.setType(type);
        if (type != null) {
            type.addTypeInv(s);
        }
    }

    public void setOrdering(String ordering) {
        setTaggedValue("jude.uml.objectnode.ordering", ordering);
    }

    public void setUpperBound(String upperBound) {
        setTaggedValue("jude.uml.objectnode.upperbound", upperBound);
    }

    public void setControl(boolean control) {
        setTaggedValue("jude.uml.objectnode.control", String.valueOf(control));
    }

    public void setEffect(String effect) {
        setTaggedValue("jude.uml.objectnode.effect", effect);
    }

    public void setStream(String stream) {
        setTaggedValue("jude.uml.objectnode.stream", stream);
    }
}
