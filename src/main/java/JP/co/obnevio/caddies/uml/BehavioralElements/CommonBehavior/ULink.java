/*
 * Declares a link as an ordered list of link ends, with index access, add and remove, plus the
 * association the link instantiates.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * ULink.
 */
public interface ULink extends UModelElement {

    List getConnections();

    ULinkEnd getConnection(int index);

    void addConnection(ULinkEnd end);

    void removeConnection(ULinkEnd end);

    UAssociation getAssociation();

    void setAssociation(UAssociation association);
}
