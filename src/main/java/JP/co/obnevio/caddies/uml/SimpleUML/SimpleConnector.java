package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.List;

/**
 * Editing helper of a connector (a link between parts or ports inside a structured classifier).
 */
public class SimpleConnector extends SimpleAssociation {

    public SimpleConnector() {
    }

    public SimpleConnector(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleConnector(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /**
     * Creates a connector owned by the classifier between the connectable elements; the list
     * gives for each end the part through which a port end is reached (or nothing).
     */
    public UConnector createConnector(UClassifier owner, UConnectableElement[] roles, List partsWithPort) {
        UConnectorImp c = new UConnectorImp();
        addEntity(c);
        setElement(c);
        if (owner != null) {
            setOwner(owner);
        }
        for (int i = 0; i < roles.length; i++) {
            UConnectorEndImp end = new UConnectorEndImp();
            addEntity(end);
            end.setMultiplicity(new UMultiplicity());
            end.setAssociation(c);
            c.addConnection(end);
            end.setRole(roles[i]);
            if (roles[i] != null) {
                roles[i].addConnectorEnd(end);
            }
            Object part = partsWithPort != null && i < partsWithPort.size() ? partsWithPort.get(i) : null;
            if (part instanceof UProperty) {
                end.setPartWithPort((UProperty) part);
            }
        }
        return c;
    }

    /** Sets the association the connector is an instance of (null for none). */
    public void setBase(UAssociation base) {
        UConnector c = (UConnector) modelElement;
        if (c.getBase() != null) {
            c.getBase().removeConnectorInv(c);
        }
        c.setBase(base);
        if (base != null) {
            base.addConnectorInv(c);
        }
    }

    /** Makes the connector a feature of the classifier. */
    public void setOwner(UClassifier owner) {
        UConnector c = (UConnector) modelElement;
        if (c.getOwner() != null) {
            c.getOwner().removeFeature(c);
        }
        c.setOwner(owner);
        if (owner != null) {
            owner.addFeature(c);
        }
    }
}
