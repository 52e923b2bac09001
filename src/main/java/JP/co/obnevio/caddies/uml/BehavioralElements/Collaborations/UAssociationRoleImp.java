/*
 * Keeps a base association and a duplicate-free message list, and calls modify() before each
 * change. isSelfAssociationRole reads the ends from the inherited getConnections().
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import java.util.List;

/**
 * Implementation of UAssociationRole.
 */
public class UAssociationRoleImp extends UAssociationImp implements UAssociationRole {

    private static final long serialVersionUID = 1L;

    private UAssociation base;
    private List messagesList = newList();

    @Override
    public UAssociation getBase() {
        return base;
    }

    @Override
    public void setBase(UAssociation base) {
        modify();
        this.base = base;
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

    @Override
    public boolean isSelfAssociationRole() {
        List ends = getConnections();
        // With fewer than two ends there is nothing to compare, so the answer is false.
        if (ends.size() < 2) {
            return false;
        }
        Object t0 = ((UAssociationEnd) ends.get(0)).getType();
        // Compares the first two ends' types by reference and ignores any ends past the second.
        // Types A and A give true, and A and B give false. An untyped first end gives false even
        // when the second is untyped too.
        return t0 != null && t0 == ((UAssociationEnd) ends.get(1)).getType();
    }
}
