package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsageImp;

/**
 * Editing helper of usages and realizations (a realization is a usage with the stereotype
 * "realize").
 */
public class SimpleUsage extends SimpleDependency {

    public SimpleUsage() {
    }

    public SimpleUsage(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleUsage(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a usage from the client to the supplier (the client comes first). */
    public UUsage createUsage(UModelElement client, UModelElement supplier) {
        return (UUsage) createDependency(new UUsageImp(), supplier, client);
    }

    /** Creates a realization of the supplier by the client (the client comes first). */
    public UUsage createRealization(UModelElement client, UModelElement supplier) {
        UUsage u = createUsage(client, supplier);
        addStereotype("realize");
        return u;
    }

    /**
     * Creates a usage from the port to the interface, placed right after the brother usage
     * among the port's dependencies.
     */
    public UUsage createBrotherUsage(UPort port, UClassifier anInterface, UUsage brother) {
        UUsage u = createUsage(port, anInterface);
        java.util.List deps = port.getClientDependencys();
        int i = deps.indexOf(brother);
        JP.co.obnevio.caddies.golf.model.EntityStore.markModified(port);
        if (i >= 0 && deps.remove(u)) {
            deps.add(Math.min(i + 1, deps.size()), u);
        }
        return u;
    }
}
