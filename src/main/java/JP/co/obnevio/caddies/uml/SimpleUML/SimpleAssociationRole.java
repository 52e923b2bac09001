package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of an association role (a link between two lifelines in a communication
 * diagram, along which messages are sent).
 */
public class SimpleAssociationRole extends SimpleAssociation {

    public SimpleAssociationRole() {
    }

    public SimpleAssociationRole(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleAssociationRole(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates an association role between the roles in the collaboration. */
    public UAssociationRole createAssociationRole(UCollaboration collaboration, UClassifierRole[] roles) {
        UClassifier[] participants = new UClassifier[roles.length];
        System.arraycopy(roles, 0, participants, 0, roles.length);
        return (UAssociationRole) createAssociation(new UAssociationRoleImp(), collaboration, participants);
    }

    @Override
    protected UAssociationEndImp newEnd() {
        return new UAssociationEndRoleImp();
    }

    /** The messages sent along the association role. */
    public List getAllMessages() {
        return new ArrayList(((UAssociationRole) modelElement).getMessages());
    }

    /**
     * After one end of the association role moved from the original lifeline to the target: the
     * messages of the list that are sent along this role and had the original lifeline as
     * sender or receiver now have the target instead.
     */
    public void removeRelationOfMsgWhileChangeSourceTarget(List messages, UClassifierRole original,
            UClassifierRole target) {
        List own = ((UAssociationRole) modelElement).getMessages();
        for (Iterator it = messages.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof UMessage) || !own.contains(o)) {
                continue;
            }
            UMessage m = (UMessage) o;
            if (m.getSender() == original) {
                setSender(m, target);
            }
            if (m.getReceiver() == original) {
                setReceiver(m, target);
            }
        }
    }

    /**
     * For a self association role whose source (revisesSource) or target end moved: the message
     * changes the lifeline at the moved end. Direction 0 is a message from the source end to the
     * target end, any other value the reverse.
     */
    public void removeSelfRelationOfMsgWhileChangeSourceTarget(List messages, List ownerMessages,
            List brothers, UMessage message, UClassifierRole newTarget, boolean revisesSource,
            int direction) {
        if (!ownerMessages.contains(message)) {
            return;
        }
        boolean senderSide = (direction == 0) == revisesSource;
        if (senderSide) {
            setSender(message, newTarget);
        } else {
            setReceiver(message, newTarget);
        }
    }

    private static void setSender(UMessage m, UClassifierRole role) {
        if (m.getSender() != null) {
            m.getSender().removeSenderInv(m);
        }
        m.setSender(role);
        if (role != null) {
            role.addSenderInv(m);
        }
    }

    private static void setReceiver(UMessage m, UClassifierRole role) {
        if (m.getReceiver() != null) {
            m.getReceiver().removeReceiverInv(m);
        }
        m.setReceiver(role);
        if (role != null) {
            role.addReceiverInv(m);
        }
    }
}
