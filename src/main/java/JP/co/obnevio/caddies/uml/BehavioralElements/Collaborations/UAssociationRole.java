/*
 * Declares an association that refers to a base association, holds a list of messages, and can
 * tell whether its first two ends share one type.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import java.util.List;

/**
 * UAssociationRole.
 */
public interface UAssociationRole extends UAssociation {

    UAssociation getBase();

    void setBase(UAssociation base);

    List getMessages();

    void addMessage(UMessage message);

    void removeMessage(UMessage message);

    boolean isSelfAssociationRole();
}
