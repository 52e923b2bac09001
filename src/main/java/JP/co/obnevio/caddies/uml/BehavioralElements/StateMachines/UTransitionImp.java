/*
 * Stores each transition link in its own field; every setter calls modify() and then assigns,
 * accepting null. Setters change only this object. Setting the source does not add the transition
 * to that vertex's outgoing list, and setting internalTransitionInv does not add it to the state's
 * internal transitions, so callers update both sides themselves to keep them consistent.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * Implementation of UTransition.
 */
public class UTransitionImp extends UModelElementImp implements UTransition {

    private static final long serialVersionUID = 1L;

    private UStateVertex source;
    private UStateVertex target;
    private UGuard guard;
    private UEvent trigger;
    private UAction effect;
    /**
     * Back reference to the state that lists this transition among its internal transitions; null
     * until setInternalTransitionInv is called.
     */
    private UState internalTransitionInv;
    private UStateMachine stateMachine;

    @Override
    public UStateVertex getSource() {
        return source;
    }

    @Override
    public void setSource(UStateVertex source) {
        // Replacing the source leaves the transition in the old source's outgoing list until
        // removeOutgoing is called there.
        modify();
        this.source = source;
    }

    @Override
    public UStateVertex getTarget() {
        return target;
    }

    @Override
    public void setTarget(UStateVertex target) {
        modify();
        this.target = target;
    }

    @Override
    public UGuard getGuard() {
        return guard;
    }

    @Override
    public void setGuard(UGuard guard) {
        modify();
        this.guard = guard;
    }

    @Override
    public UEvent getTrigger() {
        return trigger;
    }

    @Override
    public void setTrigger(UEvent trigger) {
        modify();
        this.trigger = trigger;
    }

    @Override
    public UAction getEffect() {
        return effect;
    }

    @Override
    public void setEffect(UAction effect) {
        modify();
        this.effect = effect;
    }

    @Override
    public UState getInternalTransitionInv() {
        return internalTransitionInv;
    }

    @Override
    public void setInternalTransitionInv(UState state) {
        modify();
        this.internalTransitionInv = state;
    }

    @Override
    public UStateMachine getStateMachine() {
        return stateMachine;
    }

    /**
     * Does not add the transition to the machine's transition list; UStateMachine.addTransition
     * does that separately.
     */
    @Override
    public void setStateMachine(UStateMachine stateMachine) {
        modify();
        this.stateMachine = stateMachine;
    }
}
