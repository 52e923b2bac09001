/*
 * Holds a link's ordered ends and its association. setAssociation also keeps the association's
 * inverse link list in step, and calls EntityStore.markModified on each association whose list it
 * edits.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of ULink.
 */
public class ULinkImp extends UModelElementImp implements ULink {

    private static final long serialVersionUID = 1L;

    private List connectionsList = newList();
    private UAssociation association;

    @Override
    public List getConnections() {
        return connectionsList;
    }

    @Override
    public ULinkEnd getConnection(int index) {
        // An out-of-range index returns null instead of throwing; with two ends, indexes 0 and 1
        // return them, while 2 and -1 return null.
        return index >= 0 && index < connectionsList.size() ? (ULinkEnd) connectionsList.get(index) : null;
    }

    @Override
    public void addConnection(ULinkEnd end) {
        modify();
        if (!connectionsList.contains(end)) {
            connectionsList.add(end);
        }
    }

    @Override
    public void removeConnection(ULinkEnd end) {
        modify();
        connectionsList.remove(end);
    }

    @Override
    public UAssociation getAssociation() {
        return association;
    }

    /**
     * Sets the association the link is an instance of; the association's links
     * ({@link UAssociation#getLinkInv()}) follow.
     */
    @Override
    public void setAssociation(UAssociation association) {
        modify();
        // Only a change of association detaches the link from the old one. Setting the same
        // association again skips this step, and setting null detaches the link without attaching
        // it anywhere.
        if (this.association != null && this.association != association) {
            EntityStore.markModified(this.association);
            this.association.getLinkInv().remove(this);
        }
        this.association = association;
        // The contains check keeps the link from appearing twice in the new association's list.
        // Moving a link from association A to association B therefore leaves A's list without it
        // and B's list holding it once.
        if (association != null && !association.getLinkInv().contains(this)) {
            EntityStore.markModified(association);
            association.getLinkInv().add(this);
        }
    }
}
