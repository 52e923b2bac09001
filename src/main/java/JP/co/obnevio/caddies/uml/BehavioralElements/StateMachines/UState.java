/*
 * Declares a state with entry, exit and do-activity actions, a list of internal transitions, the
 * inverse list of classifier-in-state elements that refer to it, and its owning state machine.
 * Composite, simple and final states all extend it.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import java.util.List;

/**
 * UState.
 */
public interface UState extends UStateVertex {

    UAction getEntry();

    void setEntry(UAction action);

    UAction getExit();

    void setExit(UAction action);

    UAction getDoActivity();

    void setDoActivity(UAction action);

    List getInternalTransition();

    void addInternalTransition(UTransition transition);

    void removeInternalTransition(UTransition transition);

    List getInStatesInv();

    void addInStateInv(UClassifierInState classifierInState);

    void removeInStateInv(UClassifierInState classifierInState);

    UStateMachine getStateMachine();

    void setStateMachine(UStateMachine stateMachine);
}
