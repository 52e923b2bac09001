/*
 * Declares a transition's links as getter and setter pairs: source and target vertices, guard,
 * trigger event, effect action, the state it is an internal transition of, and its owning state
 * machine.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * UTransition.
 */
public interface UTransition extends UModelElement {

    UStateVertex getSource();

    void setSource(UStateVertex source);

    UStateVertex getTarget();

    void setTarget(UStateVertex target);

    UGuard getGuard();

    void setGuard(UGuard guard);

    UEvent getTrigger();

    void setTrigger(UEvent trigger);

    UAction getEffect();

    void setEffect(UAction effect);

    UState getInternalTransitionInv();

    void setInternalTransitionInv(UState state);

    UStateMachine getStateMachine();

    void setStateMachine(UStateMachine stateMachine);
}
