package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * Editing helper of a message: sender and receiver, its action, the activating message and the
 * order among messages (predecessors and successors).
 */
public class SimpleMessage extends SimpleModelElement {

    public SimpleMessage() {
    }

    public SimpleMessage(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleMessage(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UMessage message() {
        return (UMessage) modelElement;
    }

    /** Creates a message of the interaction that carries out the action. */
    public UMessage createMessage(UInteraction interaction, UAction action) {
        UMessageImp m = new UMessageImp();
        createElement(m, null);
        if (interaction != null) {
            m.setInteraction(interaction);
            interaction.addMessage(m);
        }
        if (action != null) {
            m.setAction(action);
            action.setMessage(m);
        }
        return m;
    }

    public void setSender(UMessageEnd sender) {
        if (message().getSender() != null) {
            message().getSender().removeSenderInv(message());
        }
        message().setSender(sender);
        if (sender != null) {
            sender.addSenderInv(message());
        }
    }

    public void setReceiver(UMessageEnd receiver) {
        if (message().getReceiver() != null) {
            message().getReceiver().removeReceiverInv(message());
        }
        message().setReceiver(receiver);
        if (receiver != null) {
            receiver.addReceiverInv(message());
        }
    }

    public void setActivator(UMessage activator) {
        message().setActivator(activator);
    }

    /** Sets the operation the message calls (through its action). */
    public void setOperation(UOperation operation) {
        UAction a = message().getAction();
        if (a == null) {
            return;
        }
        if (a.getOperation() != null) {
            a.getOperation().removeOperationInv(a);
        }
        a.setOperation(operation);
        if (operation != null) {
            operation.addOperationInv(a);
        }
    }

    /** Sets the called operation and the message name together. */
    public void setParamOperationAndName(UOperation operation, String name) {
        setOperation(operation);
        setName(name == null ? (operation == null ? "" : operation.getNameString()) : name);
    }

    /** Takes the message out of the interaction operand it was in. */
    public void removeOperand() {
        if (message().getOperand() != null) {
            message().getOperand().removeMessage(message());
            message().setOperand(null);
        }
    }

    /** Sets the communication link the message is sent along. */
    public void setCommunicationConnection(UAssociationRole role) {
        if (message().getCommunicationConnection() != null) {
            message().getCommunicationConnection().removeMessage(message());
        }
        message().setCommunicationConnection(role);
        if (role != null) {
            role.addMessage(message());
        }
    }

    /** Makes the message the only successor of the given message (null: no predecessor). */
    public void setPredecessor(UMessage predecessor) {
        Object[] old = message().getPredecessors().toArray();
        for (int i = 0; i < old.length; i++) {
            message().removePredecessor((UMessage) old[i]);
            ((UMessage) old[i]).removeSuccessor(message());
        }
        if (predecessor != null) {
            message().addPredecessor(predecessor);
            predecessor.addSuccessor(message());
        }
    }

    /** Makes the message the only predecessor of the given message (null: no successor). */
    public void setSuccessor(UMessage successor) {
        Object[] old = message().getSuccessors().toArray();
        for (int i = 0; i < old.length; i++) {
            message().removeSuccessor((UMessage) old[i]);
            ((UMessage) old[i]).removePredecessor(message());
        }
        if (successor != null) {
            message().addSuccessor(successor);
            successor.addPredecessor(message());
        }
    }

    /** Inserts the message between the predecessor and the successor. */
    public void setPredecessorAndSuccessor(UMessage predecessor, UMessage successor) {
        if (predecessor != null && successor != null && predecessor.getSuccessors().contains(successor)) {
            predecessor.removeSuccessor(successor);
            successor.removePredecessor(predecessor);
        }
        setPredecessor(predecessor);
        setSuccessor(successor);
    }

    /**
     * Moves the message between the predecessor and the successor: its old neighbours are
     * joined to each other first.
     */
    public void resetPredecessorAndSuccessor(UMessage predecessor, UMessage successor) {
        UMessage oldPre = message().getPredecessor();
        UMessage oldSuc = message().getSuccessor();
        setPredecessor(null);
        setSuccessor(null);
        if (oldPre != null && oldSuc != null && oldPre != oldSuc) {
            oldPre.addSuccessor(oldSuc);
            oldSuc.addPredecessor(oldPre);
        }
        setPredecessorAndSuccessor(predecessor, successor);
    }
}
