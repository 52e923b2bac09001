/*
 * Declares a classifier role that is also a connectable element and a message end. It refers to a
 * base classifier and keeps lists of the interaction fragments covering it and of the messages it
 * sends and receives.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import java.util.List;

/**
 * UClassifierRole.
 */
public interface UClassifierRole extends UClassifier, UConnectableElement, UMessageEnd {

    UClassifier getBase();

    void setBase(UClassifier base);

    List getConveredBy();

    void addConveredBy(UInteractionFragment fragment);

    void removeConveredBy(UInteractionFragment fragment);

    List getSenderInvs();

    void addSenderInv(UMessage message);

    void removeSenderInv(UMessage message);

    List getReceiverInvs();

    void addReceiverInv(UMessage message);

    void removeReceiverInv(UMessage message);
}
