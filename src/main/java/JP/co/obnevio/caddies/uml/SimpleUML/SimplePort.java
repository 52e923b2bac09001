package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPortImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.util.Iterator;
import java.util.Map;

/**
 * Editing helper of a port.
 */
public class SimplePort extends SimpleProperty {

    public SimplePort() {
    }

    public SimplePort(EntityStore entityStore) {
        super(entityStore);
    }

    public SimplePort(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a port of the owner. */
    public UPort createPort(UClassifier owner) {
        UPortImp port = new UPortImp();
        addEntity(port);
        setElement(port);
        setOwner(owner);
        return port;
    }

    /** Creates a port with the given name. */
    public UPort createPort(UClassifier owner, String name) {
        UPort p = createPort(owner);
        setName(name);
        return p;
    }

    /** Makes the port a feature of the classifier. */
    public void setOwner(UClassifier owner) {
        setNamespace(owner, feature);
    }

    /** The realization from the port to the interface, or null. */
    public UDependency getRealization(UPort port, UClassifier anInterface) {
        for (Iterator it = port.getClientDependencys().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            if (d.getSupplier().contains(anInterface) && containsSpecifiedStereotype(d, "realize")) {
                return d;
            }
        }
        return null;
    }

    /** The usage from the port to the interface, or null. */
    public UDependency getUsage(UPort port, UClassifier anInterface) {
        for (Iterator it = port.getClientDependencys().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            if (d instanceof UUsage && d.getSupplier().contains(anInterface)
                    && !containsSpecifiedStereotype(d, "realize")) {
                return d;
            }
        }
        return null;
    }

    /** Besides the property keys: "i48" service, "i49" behavior, "i64" conjugated. */
    @Override
    public void setParameters(Map p) {
        super.setParameters(p);
        if (p == null) {
            return;
        }
        UPort port = (UPort) feature;
        if (p.get("i48") != null) {
            port.setService(Boolean.valueOf(p.get("i48").toString()).booleanValue());
        }
        if (p.get("i49") != null) {
            port.setBehavior(Boolean.valueOf(p.get("i49").toString()).booleanValue());
        }
        if (p.get("i64") != null) {
            port.setConjugated(Boolean.valueOf(p.get("i64").toString()).booleanValue());
        }
    }
}
