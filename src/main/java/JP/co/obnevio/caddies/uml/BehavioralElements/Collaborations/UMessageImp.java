/*
 * Holds one message's references in plain fields and its predecessor and successor messages in two
 * lists. Every setter and list mutator calls the inherited modify() before changing anything,
 * including adds that find the message already present. The classification queries compare the
 * held action's kind against the UActionImp kind constants, or compare sender and receiver by
 * reference. No method here updates the inverse lists on UMessageEnd or the action's message link,
 * so callers keep both sides in step.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of UMessage.
 */
public class UMessageImp extends UModelElementImp implements UMessage {

    private static final long serialVersionUID = 1L;

    private UInteraction interaction;
    private UMessageEnd sender;
    private UMessageEnd receiver;
    private UAction action;
    private UMessage activator;
    private UInteractionOperand operand;
    private UAssociationRole communicationConnection;
    /**
     * Insertion order is kept and addPredecessor refuses duplicates, so index 0 is the earliest
     * added predecessor still present.
     */
    private List predecessorsList = newList();
    private List successorsList = newList();

    @Override
    public UInteraction getInteraction() {
        return interaction;
    }

    @Override
    public void setInteraction(UInteraction interaction) {
        modify();
        this.interaction = interaction;
    }

    @Override
    public UMessageEnd getSender() {
        return sender;
    }

    @Override
    public void setSender(UMessageEnd sender) {
        modify();
        this.sender = sender;
    }

    @Override
    public UMessageEnd getReceiver() {
        return receiver;
    }

    @Override
    public void setReceiver(UMessageEnd receiver) {
        modify();
        this.receiver = receiver;
    }

    @Override
    public UAction getAction() {
        return action;
    }

    @Override
    public void setAction(UAction action) {
        modify();
        this.action = action;
    }

    @Override
    public UMessage getActivator() {
        return activator;
    }

    @Override
    public void setActivator(UMessage activator) {
        modify();
        this.activator = activator;
    }

    @Override
    public UInteractionOperand getOperand() {
        return operand;
    }

    @Override
    public void setOperand(UInteractionOperand operand) {
        modify();
        this.operand = operand;
    }

    @Override
    public UAssociationRole getCommunicationConnection() {
        return communicationConnection;
    }

    @Override
    public void setCommunicationConnection(UAssociationRole role) {
        modify();
        this.communicationConnection = role;
    }

    @Override
    public List getPredecessors() {
        // Returns the held list itself rather than a copy; edits made through it skip modify() and
        // the duplicate check.
        return predecessorsList;
    }

    @Override
    public UMessage getPredecessor() {
        // Yields the first element, or null when the list is empty; with predecessors [m1, m2] it
        // returns m1 and ignores m2.
        return predecessorsList.isEmpty() ? null : (UMessage) predecessorsList.get(0);
    }

    @Override
    public void addPredecessor(UMessage message) {
        modify();
        // modify() has already run, so adding an existing predecessor still counts as a change
        // while the list stays the same.
        if (!predecessorsList.contains(message)) {
            predecessorsList.add(message);
        }
    }

    @Override
    public void removePredecessor(UMessage message) {
        modify();
        // Drops the first matching entry; when all adds go through addPredecessor there is at most
        // one.
        predecessorsList.remove(message);
    }

    @Override
    public void removeAllPredecessors() {
        modify();
        predecessorsList.clear();
    }

    @Override
    public List getSuccessors() {
        return successorsList;
    }

    @Override
    public UMessage getSuccessor() {
        // Follows the same rule as getPredecessor: the first successor, or null when there is
        // none.
        return successorsList.isEmpty() ? null : (UMessage) successorsList.get(0);
    }

    @Override
    public void addSuccessor(UMessage message) {
        modify();
        if (!successorsList.contains(message)) {
            successorsList.add(message);
        }
    }

    @Override
    public void removeSuccessor(UMessage message) {
        modify();
        successorsList.remove(message);
    }

    @Override
    public void removeAllSuccessors() {
        modify();
        successorsList.clear();
    }

    @Override
    public boolean isCreateMsg() {
        // Calling equals on the constant first means a null kind yields false rather than
        // throwing, and a message with no action is never a create message.
        return action != null && UActionImp.CREATE.equals(action.getKind());
    }

    @Override
    public boolean isDestroyMsg() {
        return action != null && UActionImp.DESTROY.equals(action.getKind());
    }

    @Override
    public boolean isReturnMsg() {
        return action != null && UActionImp.RETURN.equals(action.getKind());
    }

    @Override
    public boolean isSelfMsg() {
        // Uses reference identity, not equals, so two distinct but equal end objects give false; a
        // message whose ends are both null is not a self message.
        return sender != null && sender == receiver;
    }

    /** The number of the message in a communication diagram ("1", "1.2"...). */
    private String index = "";

    /**
     * getIndex and setIndex are not declared on UMessage, so callers need a UMessageImp reference
     * to reach them.
     */
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        modify();
        this.index = index;
    }
}
