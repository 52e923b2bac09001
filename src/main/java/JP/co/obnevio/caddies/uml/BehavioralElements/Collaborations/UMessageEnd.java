/*
 * Declares an end that messages point at, keeping inverse lists of the messages that use it as
 * sender and as receiver.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * UMessageEnd.
 */
public interface UMessageEnd extends UModelElement {

    List getSenderInvs();

    void addSenderInv(UMessage message);

    void removeSenderInv(UMessage message);

    List getReceiverInvs();

    void addReceiverInv(UMessage message);

    void removeReceiverInv(UMessage message);
}
