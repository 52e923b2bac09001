package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEventImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuardImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransitionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import java.util.List;

/**
 * Editing helper of a transition (also an internal transition of a state, and a control or
 * data flow of an activity): source, target, trigger event, guard and effect.
 */
public class SimpleTransition extends SimpleModelElement {

    public SimpleTransition() {
    }

    public SimpleTransition(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleTransition(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UTransition transition() {
        return (UTransition) modelElement;
    }

    /** Creates a transition of the machine from vertices[0] to vertices[1]. */
    public UTransition createTransition(UStateMachine machine, UStateVertex[] vertices) {
        UTransitionImp t = new UTransitionImp();
        createElement(t, null);
        t.setStateMachine(machine);
        if (machine != null) {
            machine.addTransition(t);
        }
        if (vertices != null && vertices.length > 0) {
            setSource(vertices[0]);
        }
        if (vertices != null && vertices.length > 1) {
            setTarget(vertices[1]);
        }
        return t;
    }

    /** Creates an internal transition of the state, as its last one. */
    public UTransition createTransition(UState state) {
        UTransitionImp t = new UTransitionImp();
        createElement(t, null);
        t.setInternalTransitionInv(state);
        state.addInternalTransition(t);
        return t;
    }

    /** Creates an internal transition of the state right after the brother transition. */
    public UTransition createBrotherTransition(UState state, UTransition brother) {
        UTransition t = createTransition(state);
        List internals = state.getInternalTransition();
        int i = internals.indexOf(brother);
        if (i >= 0) {
            Object[] all = internals.toArray();
            for (int k = 0; k < all.length; k++) {
                state.removeInternalTransition((UTransition) all[k]);
            }
            for (int k = 0; k < all.length; k++) {
                if (all[k] != t) {
                    state.addInternalTransition((UTransition) all[k]);
                }
                if (all[k] == brother) {
                    state.addInternalTransition(t);
                }
            }
        }
        return t;
    }

    public void setSource(UStateVertex source) {
        if (transition().getSource() != null) {
            transition().getSource().removeOutgoing(transition());
        }
        transition().setSource(source);
        if (source != null) {
            source.addOutgoing(transition());
        }
    }

    public void setTarget(UStateVertex target) {
        if (transition().getTarget() != null) {
            transition().getTarget().removeIncoming(transition());
        }
        transition().setTarget(target);
        if (target != null) {
            target.addIncoming(transition());
        }
    }

    public UGuard getGuard() {
        return transition().getGuard();
    }

    /** Sets the guard condition text; null or "" removes the guard. */
    public void setGuard(String condition) {
        UGuard old = transition().getGuard();
        if (condition == null || condition.length() == 0) {
            if (old != null) {
                transition().setGuard(null);
                removeEntity(old);
            }
            return;
        }
        UGuard g = old;
        if (g == null) {
            UGuardImp n = new UGuardImp();
            addEntity(n);
            n.setTransition(transition());
            g = n;
        }
        // set also when the guard is edited in place, so the transition changes and its line
        // shows the guard again after undo and redo
        transition().setGuard(g);
        g.setNameString(condition);
        g.setExpression(new UExpression(new UUninterpreted(condition)));
    }

    public UEvent getTrigger() {
        return transition().getTrigger();
    }

    /** Sets the trigger event by its name; null removes it. */
    public void setTrigger(String event, UNamespace namespace) {
        UEvent old = transition().getTrigger();
        if (event == null || event.length() == 0) {
            if (old != null) {
                transition().setTrigger(null);
                removeEntity(old);
            }
            return;
        }
        UEvent e = old;
        if (e == null) {
            UEventImp n = new UEventImp();
            addEntity(n);
            transition().setTrigger(n);
            e = n;
        }
        // set also when the event is renamed in place, so the transition changes and its line
        // shows the trigger again after undo and redo
        transition().setTrigger(e);
        e.setNameString(event);
    }

    public UAction getEffect() {
        return transition().getEffect();
    }

    /** Sets the effect action by its text; null removes it. */
    public void setEffect(String action, UNamespace namespace) {
        UAction old = transition().getEffect();
        if (action == null || action.length() == 0) {
            if (old != null) {
                transition().setEffect(null);
                removeEntity(old);
            }
            return;
        }
        UAction a = old;
        if (a == null) {
            UActionImp n = new UActionImp();
            addEntity(n);
            transition().setEffect(n);
            a = n;
        }
        // likewise for the effect
        transition().setEffect(a);
        a.setNameString(action);
    }

    /** Sets the weight of a flow (kept as a tagged value). */
    public void setWeight(String weight) {
        if (weight == null || weight.length() == 0) {
            removeTaggedValue("jude.uml.flow.weight");
        } else {
            setTaggedValue("jude.uml.flow.weight", weight);
        }
    }

    /** Sets the guard (null removes it); the guard must already be in the store. */
    public void setGuard(UGuard guard) {
        UGuard old = transition().getGuard();
        if (old == guard) {
            return;
        }
        transition().setGuard(guard);
        if (guard != null) {
            guard.setTransition(transition());
        }
        if (old != null) {
            removeEntity(old);
        }
    }
}
