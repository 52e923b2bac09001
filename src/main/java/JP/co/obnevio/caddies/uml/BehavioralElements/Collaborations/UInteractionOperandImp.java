/*
 * Extends UInteractionFragmentImp with an operand's enclosing combined fragment, its guard and its
 * lists of nested fragments and messages, and calls modify() before each change.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import java.util.List;

/**
 * Implementation of UInteractionOperand.
 */
public class UInteractionOperandImp extends UInteractionFragmentImp implements UInteractionOperand {

    private static final long serialVersionUID = 1L;

    /**
     * Distinct from the inherited enclosing operand and enclosing interaction; all three are
     * stored and set on their own.
     */
    private UCombinedFragment enclosingFragment;
    /**
     * Null until setGuard is called with a guard.
     */
    private UGuard guard;
    /**
     * Fragments nested in this operand, kept apart from any interaction's fragment list. Adding
     * one here does not set its enclosing operand.
     */
    private List fragmentsList = newList();
    /**
     * Holds each message at most once, judged by equals, in insertion order.
     */
    private List messagesList = newList();

    @Override
    public UCombinedFragment getEnclosingFragment() {
        return enclosingFragment;
    }

    @Override
    public void setEnclosingFragment(UCombinedFragment fragment) {
        modify();
        this.enclosingFragment = fragment;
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
    public List getFragments() {
        return fragmentsList;
    }

    @Override
    public void addFragment(UInteractionFragment fragment) {
        modify();
        if (!fragmentsList.contains(fragment)) {
            fragmentsList.add(fragment);
        }
    }

    @Override
    public void removeFragment(UInteractionFragment fragment) {
        modify();
        fragmentsList.remove(fragment);
    }

    @Override
    public List getMessages() {
        return messagesList;
    }

    @Override
    public void addMessage(UMessage message) {
        modify();
        if (!messagesList.contains(message)) {
            messagesList.add(message);
        }
    }

    @Override
    public void removeMessage(UMessage message) {
        modify();
        messagesList.remove(message);
    }
}
