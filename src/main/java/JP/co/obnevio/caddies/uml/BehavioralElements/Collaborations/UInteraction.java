/*
 * Declares an interaction that belongs to a collaboration context and holds lists of messages,
 * fragments and formal gates, plus an argument string.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * UInteraction.
 */
public interface UInteraction extends UModelElement {

    UCollaboration getContext();

    void setContext(UCollaboration context);

    List getMessages();

    void addMessage(UMessage message);

    void removeMessage(UMessage message);

    List getFragments();

    void addFragment(UInteractionFragment fragment);

    void removeFragment(UInteractionFragment fragment);

    /**
     * In UInteractionImp this returns only the gates added through addFormalGate.
     */
    List getAllFormalGates();

    void addFormalGate(UGate gate);

    void removeFormalGate(UGate gate);

    String getArgument();

    void setArgument(String argument);
}
