/*
 * Stores a gate's interaction use, its interaction and the lists of messages it sends and
 * receives, and calls the inherited modify() before every change. The sender and receiver methods
 * implement the ones UGate inherits from UMessageEnd.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of UGate.
 */
public class UGateImp extends UModelElementImp implements UGate {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set. interactionUse and interaction are set independently, so a gate may refer to
     * both.
     */
    private UInteractionUse interactionUse;
    private UInteraction interaction;
    /**
     * Each message list holds a message at most once, judged by equals. Its getter returns the
     * list itself rather than a copy.
     */
    private List senderInvsList = newList();
    private List receiverInvsList = newList();

    @Override
    public UInteractionUse getInteractionUse() {
        return interactionUse;
    }

    @Override
    public void setInteractionUse(UInteractionUse use) {
        modify();
        this.interactionUse = use;
    }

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
}
