/*
 * Stores the type classifier and the list of states for a classifier in state, calling modify()
 * before every change.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import java.util.List;

/**
 * Implementation of UClassifierInState.
 */
public class UClassifierInStateImp extends UClassifierImp implements UClassifierInState {

    private static final long serialVersionUID = 1L;

    private UClassifier type;
    /**
     * States are kept in insertion order, and getInStates returns this list itself.
     */
    private List inStatesList = newList();

    @Override
    public UClassifier getType() {
        return type;
    }

    @Override
    public void setType(UClassifier type) {
        modify();
        this.type = type;
    }

    @Override
    public List getInStates() {
        return inStatesList;
    }

    @Override
    public void addInState(UState state) {
        modify();
        // Adding a state already listed, by equals, leaves the list unchanged.
        if (!inStatesList.contains(state)) {
            inStatesList.add(state);
        }
    }

    @Override
    public void removeInState(UState state) {
        modify();
        // Removes the first equal entry; a state not listed leaves the list as it is, though
        // modify() has still run.
        inStatesList.remove(state);
    }

    /** A classifier in state goes by its type's name and may have none of its own. */
    @Override
    protected boolean isNameRequired() {
        return false;
    }
}
