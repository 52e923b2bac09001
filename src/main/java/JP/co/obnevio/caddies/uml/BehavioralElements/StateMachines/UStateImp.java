/*
 * Extends a state vertex with three actions (entry, exit, do-activity), two reference lists and an
 * owning state machine. Each setter and each add or remove calls modify() first and then changes
 * its field. Adds skip an element the list already contains by equals, so a list filled only
 * through these methods holds no duplicates. The getters return the list fields themselves.
 * Nothing here updates the other side of a link, such as a transition's internalTransitionInv back
 * to this state.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import java.util.List;

/**
 * Implementation of UState.
 */
public class UStateImp extends UStateVertexImp implements UState {

    private static final long serialVersionUID = 1L;

    private UAction entry;
    private UAction exit;
    private UAction doActivity;
    /**
     * Assigned once when the instance is built and never reassigned here; holds the UTransition
     * entries added through addInternalTransition.
     */
    private List internalTransitionList = newList();
    private List inStatesInvList = newList();
    private UStateMachine stateMachine;

    @Override
    public UAction getEntry() {
        return entry;
    }

    @Override
    public void setEntry(UAction action) {
        modify();
        this.entry = action;
    }

    @Override
    public UAction getExit() {
        return exit;
    }

    @Override
    public void setExit(UAction action) {
        modify();
        this.exit = action;
    }

    @Override
    public UAction getDoActivity() {
        return doActivity;
    }

    @Override
    public void setDoActivity(UAction action) {
        modify();
        this.doActivity = action;
    }

    @Override
    public List getInternalTransition() {
        return internalTransitionList;
    }

    @Override
    public void addInternalTransition(UTransition transition) {
        // modify() runs even when the transition is already present and nothing is added.
        modify();
        if (!internalTransitionList.contains(transition)) {
            internalTransitionList.add(transition);
        }
    }

    @Override
    public void removeInternalTransition(UTransition transition) {
        modify();
        // Removes only the first equal entry and does nothing if none matches; with the duplicate
        // check on add there is at most one.
        internalTransitionList.remove(transition);
    }

    @Override
    public List getInStatesInv() {
        return inStatesInvList;
    }

    @Override
    public void addInStateInv(UClassifierInState classifierInState) {
        modify();
        if (!inStatesInvList.contains(classifierInState)) {
            inStatesInvList.add(classifierInState);
        }
    }

    @Override
    public void removeInStateInv(UClassifierInState classifierInState) {
        modify();
        inStatesInvList.remove(classifierInState);
    }

    @Override
    public UStateMachine getStateMachine() {
        return stateMachine;
    }

    @Override
    public void setStateMachine(UStateMachine stateMachine) {
        modify();
        this.stateMachine = stateMachine;
    }
}
