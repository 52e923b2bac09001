/*
 * Declares a message in an interaction. It links the message to its interaction, its sender and
 * receiver ends, the action it carries, an activating message, an enclosing operand and a
 * communication connection. It also keeps ordered predecessor and successor lists, each with a
 * single-item accessor. The four boolean queries classify the message by its action's kind or by
 * its two ends.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * UMessage.
 */
public interface UMessage extends UModelElement {

    UInteraction getInteraction();

    void setInteraction(UInteraction interaction);

    UMessageEnd getSender();

    void setSender(UMessageEnd sender);

    UMessageEnd getReceiver();

    void setReceiver(UMessageEnd receiver);

    UAction getAction();

    void setAction(UAction action);

    UMessage getActivator();

    void setActivator(UMessage activator);

    UInteractionOperand getOperand();

    void setOperand(UInteractionOperand operand);

    UAssociationRole getCommunicationConnection();

    void setCommunicationConnection(UAssociationRole role);

    List getPredecessors();

    UMessage getPredecessor();

    void addPredecessor(UMessage message);

    void removePredecessor(UMessage message);

    void removeAllPredecessors();

    List getSuccessors();

    UMessage getSuccessor();

    void addSuccessor(UMessage message);

    void removeSuccessor(UMessage message);

    void removeAllSuccessors();

    boolean isCreateMsg();

    boolean isDestroyMsg();

    boolean isReturnMsg();

    boolean isSelfMsg();
}
