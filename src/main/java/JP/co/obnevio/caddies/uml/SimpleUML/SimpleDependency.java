package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Map;

/**
 * Editing helper of a dependency (also of usages, realizations and the hidden dependencies
 * that hold matrix values).
 */
public class SimpleDependency extends SimpleModelElement {

    public SimpleDependency() {
    }

    public SimpleDependency(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleDependency(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    protected UDependency dependency() {
        return (UDependency) modelElement;
    }

    /**
     * Creates a dependency from the client to the supplier (the client comes first, as the
     * first-commit callers pass them: GsnModelFactory, AddValuePropertyDialog, the relation
     * commands behind the modes, which swap the drawn ends), owned by the namespace of the client.
     */
    public UDependency createDependency(UModelElement client, UModelElement supplier) {
        return createDependency(new UDependencyImp(), supplier, client);
    }

    /** Makes the new dependency (of any kind) from the client to the supplier. */
    protected UDependency createDependency(UDependencyImp dependency, UModelElement supplier, UModelElement client) {
        UNamespace ns = client != null ? client.getNamespace() : null;
        if (ns == null && supplier != null) {
            ns = supplier.getNamespace();
        }
        createElement(dependency, ns);
        if (client != null) {
            setClient(client);
        }
        if (supplier != null) {
            setSupplier(supplier);
        }
        return dependency;
    }

    /**
     * Creates a dependency from the parameters of a property view: "c4" the client, "s4" the
     * supplier, "n0" a name, "t3" a tag with the value "v0" (or "t0").
     *
     * @throws IllegalParameterException when client or supplier is missing
     */
    public UDependency createModel(ModelParameters params) throws IllegalParameterException {
        Map p = (Map) params;
        Object client = p.get("c4");
        Object supplier = p.get("s4");
        if (!(client instanceof UModelElement) || !(supplier instanceof UModelElement)) {
            throw new IllegalParameterException("a dependency needs a client and a supplier");
        }
        UDependency d = createDependency((UModelElement) client, (UModelElement) supplier);
        if (p.get("t3") instanceof String) {
            Object v = p.get("v0") != null ? p.get("v0") : p.get("t0");
            setTaggedValue((String) p.get("t3"), v == null ? "" : v.toString());
        }
        return d;
    }

    /** The first client of the dependency. */
    public UModelElement getClient() {
        return dependency().getClient().isEmpty() ? null : (UModelElement) dependency().getClient().get(0);
    }

    /** The first supplier of the dependency. */
    public UModelElement getSupplier() {
        return dependency().getSupplier().isEmpty() ? null : (UModelElement) dependency().getSupplier().get(0);
    }

    /** Makes the element the only client of the dependency. */
    public void setClient(UModelElement client) {
        Object[] old = dependency().getClient().toArray();
        for (int i = 0; i < old.length; i++) {
            dependency().removeClient((UModelElement) old[i]);
            ((UModelElement) old[i]).removeClientDependency(dependency());
        }
        if (client != null) {
            dependency().addClient(client);
            client.addClientDependency(dependency());
        }
    }

    /** Makes the element the only supplier of the dependency. */
    public void setSupplier(UModelElement supplier) {
        Object[] old = dependency().getSupplier().toArray();
        for (int i = 0; i < old.length; i++) {
            dependency().removeSupplier((UModelElement) old[i]);
            ((UModelElement) old[i]).removeSupplierDependency(dependency());
        }
        if (supplier != null) {
            dependency().addSupplier(supplier);
            supplier.addSupplierDependency(dependency());
        }
    }

    /** Whether the dependency is hidden (not drawn; for example one holding a matrix value). */
    public static boolean isHideDependency(UDependency dependency) {
        return dependency != null && dependency.isHideDependency();
    }

    public void setIsHiddenDependency(boolean hidden) {
        dependency().setHideDependency(hidden);
    }
}
