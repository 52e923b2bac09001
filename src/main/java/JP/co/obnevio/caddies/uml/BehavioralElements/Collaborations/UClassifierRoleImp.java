/*
 * Backs each association of a classifier role with its own field: the base classifier and three
 * lists that each hold an entry at most once. Every mutator calls the inherited modify() first,
 * even when an add finds the entry already present or a remove finds nothing. Adding a fragment
 * here does not add this role to that fragment's covered list, and the reverse is also true, so
 * the caller sets both sides.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import java.util.List;

/**
 * Implementation of UClassifierRole.
 */
public class UClassifierRoleImp extends UClassifierImp implements UClassifierRole {

    private static final long serialVersionUID = 1L;

    private UClassifier base;
    /**
     * The getter returns this list itself, not a copy, so changes made through it skip the
     * duplicate check and modify().
     */
    private List converedByList = newList();
    private List senderInvsList = newList();
    private List receiverInvsList = newList();

    @Override
    public UClassifier getBase() {
        return base;
    }

    @Override
    public void setBase(UClassifier base) {
        modify();
        this.base = base;
    }

    @Override
    public List getConveredBy() {
        return converedByList;
    }

    @Override
    public void addConveredBy(UInteractionFragment fragment) {
        modify();
        if (!converedByList.contains(fragment)) {
            converedByList.add(fragment);
        }
    }

    @Override
    public void removeConveredBy(UInteractionFragment fragment) {
        modify();
        converedByList.remove(fragment);
    }

    @Override
    public List getSenderInvs() {
        return senderInvsList;
    }

    @Override
    public void addSenderInv(UMessage message) {
        modify();
        if (!senderInvsList.contains(message)) {
            senderInvsList.add(message);
        }
    }

    @Override
    public void removeSenderInv(UMessage message) {
        modify();
        senderInvsList.remove(message);
    }

    @Override
    public List getReceiverInvs() {
        return receiverInvsList;
    }

    @Override
    public void addReceiverInv(UMessage message) {
        modify();
        if (!receiverInvsList.contains(message)) {
            receiverInvsList.add(message);
        }
    }

    @Override
    public void removeReceiverInv(UMessage message) {
        modify();
        receiverInvsList.remove(message);
    }

    /** A lifeline may be anonymous (shown as ":Type" or with no text). */
    @Override
    protected boolean isNameRequired() {
        return false;
    }
}
