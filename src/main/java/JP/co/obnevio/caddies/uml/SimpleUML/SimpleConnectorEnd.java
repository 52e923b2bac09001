package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

/**
 * Editing helper of a connector end: the part or port it attaches to.
 */
public class SimpleConnectorEnd extends SimpleAssociationEnd {

    public SimpleConnectorEnd() {
    }

    public SimpleConnectorEnd(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleConnectorEnd(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UConnectorEnd end() {
        return (UConnectorEnd) modelElement;
    }

    /** Attaches the end to the connectable element (the role knows its connector ends). */
    public void setRole(UConnectableElement role) {
        if (end().getRole() != null) {
            end().getRole().removeConnectorEnd(end());
        }
        end().setRole(role);
        if (role != null) {
            role.addConnectorEnd(end());
        }
    }

    /** A connector end belongs to its connector, so it is left out of any namespace. */
    @Override
    public void setNamespace(UNamespace namespace, UModelElement element) {
        super.setNamespace(null, element);
    }

    public UProperty getPartWithPort() {
        return end().getPartWithPort();
    }

    public void setPartWithPort(UProperty part) {
        end().setPartWithPort(part);
    }

    /** Detaches the end from the part it reaches its port through (when it is that part). */
    public void removePartWithPort(UProperty part) {
        if (end().getPartWithPort() == part) {
            end().setPartWithPort(null);
        }
    }
}
