/*
 * Manages an operand inside a combined fragment. Creation attaches it to the fragment, and
 * setGuard creates, updates or deletes the guard element. addMessage and addFragment move a
 * message or fragment here from any previous operand. getAllChildren gives the operand's contents
 * as one list.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperandImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuardImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing helper of an interaction operand: its guard, and the fragments and messages in it.
 */
public class SimpleInteractionOperand extends SimpleInteractionFragment {

    public SimpleInteractionOperand() {
    }

    public SimpleInteractionOperand(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleInteractionOperand(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UInteractionOperand operand() {
        return (UInteractionOperand) modelElement;
    }

    /** Creates an operand as the last operand of the combined fragment. */
    public UInteractionOperand createInteractionOperand(UCombinedFragment fragment) {
        UInteractionOperandImp op = new UInteractionOperandImp();
        // The operand gets no namespace and is reached through its enclosing fragment, which must
        // not be null since addOperand is called on it.
        createElement(op, null);
        op.setEnclosingFragment(fragment);
        fragment.addOperand(op);
        return op;
    }

    /** Sets the guard text ("" or null removes it). */
    public void setGuard(String guard) {
        UGuard old = operand().getGuard();
        // Empty and null both mean no guard. An existing guard is unset and removed from the
        // store, and the method returns before any guard is made.
        if (guard == null || guard.length() == 0) {
            if (old != null) {
                operand().setGuard(null);
                removeEntity(old);
            }
            return;
        }
        // An existing guard is reused so that only its text changes. For example, "x > 0" becomes
        // both the guard's name and the body of its uninterpreted expression.
        UGuard g = old;
        if (g == null) {
            UGuardImp n = new UGuardImp();
            addEntity(n);
            operand().setGuard(n);
            g = n;
        }
        g.setNameString(guard);
        g.setExpression(new UExpression(new UUninterpreted(guard)));
    }

    /** Puts the message into the operand. */
    public void addMessage(UMessage message) {
        // Takes the message out of its old operand first so it is not listed in two operands.
        if (message.getOperand() != null) {
            message.getOperand().removeMessage(message);
        }
        operand().addMessage(message);
        message.setOperand(operand());
    }

    /** Puts the fragment into the operand. */
    public void addFragment(UInteractionFragment fragment) {
        if (fragment.getEnclosingOperand() != null) {
            fragment.getEnclosingOperand().removeFragment(fragment);
        }
        operand().addFragment(fragment);
        fragment.setEnclosingOperand(operand());
    }

    /** The fragments and messages in the operand. */
    public List getAllChildren() {
        // Fragments come first, then messages. The list is a new ArrayList, so changing it leaves
        // the operand unchanged.
        List result = new ArrayList(operand().getFragments());
        result.addAll(operand().getMessages());
        return result;
    }
}
