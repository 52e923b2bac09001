package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Editing helper of a classifier in state (the type of an object flow: a classifier in some states).
 */
public class SimpleClassifierInState extends SimpleClassifier {

    public SimpleClassifierInState() {
    }

    public SimpleClassifierInState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleClassifierInState(EntityStore entityStore, UClassifier element) {
        super(entityStore, element);
    }

    /** Creates a classifier in state of the type (which may be null) with the given name. */
    public UClassifierInState createClassifierInState(UClassifier type, String name) {
        UClassifierInState c = (UClassifierInState) createElement(new UClassifierInStateImp(),
                type == null ? null : type.getNamespace());
        setType(type);
        setName(name);
        return c;
    }

    /** Sets the classifier (null for none). */
    public void setType(UClassifier type) {
        UClassifierInState cis = (UClassifierInState) classifier;
        if (cis.getType() != null) {
            cis.getType().removeTypeInv(cis);
        }
        cis.setType(type);
        if (type != null) {
            type.addTypeInv(cis);
        }
    }

    public void removeTypeInv(UObjectFlowState state) {
        classifier.removeTypeInv(state);
        if (state.getType() == classifier) {
            state.setType(null);
        }
    }

    public void addInState(UState state) {
        ((UClassifierInState) classifier).addInState(state);
        state.addInStateInv((UClassifierInState) classifier);
    }

    public void removeInState(UState state) {
        ((UClassifierInState) classifier).removeInState(state);
        state.removeInStateInv((UClassifierInState) classifier);
    }

    /** Creates a classifier in state without type, with the name, in the namespace. */
    public UClassifierInState createClassifierInState(UNamespace namespace, String name) {
        UClassifierInState c = (UClassifierInState) createElement(new UClassifierInStateImp(), namespace);
        setName(name);
        return c;
    }
}
