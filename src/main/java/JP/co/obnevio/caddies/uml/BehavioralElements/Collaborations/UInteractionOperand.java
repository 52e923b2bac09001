/*
 * Declares an operand of a combined fragment that is both a fragment and a namespace. It refers to
 * its enclosing combined fragment and a guard, and holds its own lists of fragments and messages.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import java.util.List;

/**
 * UInteractionOperand.
 */
public interface UInteractionOperand extends UInteractionFragment, UNamespace {

    UCombinedFragment getEnclosingFragment();

    void setEnclosingFragment(UCombinedFragment fragment);

    UGuard getGuard();

    void setGuard(UGuard guard);

    List getFragments();

    void addFragment(UInteractionFragment fragment);

    void removeFragment(UInteractionFragment fragment);

    List getMessages();

    void addMessage(UMessage message);

    void removeMessage(UMessage message);
}
