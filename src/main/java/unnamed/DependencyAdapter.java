package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IDependency;
import com.fenralia.jude.api.inf.model.INamedElement;

import java.util.List;

/**
 * The API view of a dependency.
 */
public class DependencyAdapter extends ModelElementWrapper implements IDependency {

    public DependencyAdapter(UDependency element) {
        super(element);
    }

    /** The first supplier of the dependency, or null. */
    public INamedElement getSupplier() {
        List suppliers = ((UDependency) element).getSupplier();
        return suppliers.isEmpty() ? null : (INamedElement) ModelElementFactory.getInstance().toElement((UElement) suppliers.get(0));
    }

    /** The first client of the dependency, or null. */
    public INamedElement getClient() {
        List clients = ((UDependency) element).getClient();
        return clients.isEmpty() ? null : (INamedElement) ModelElementFactory.getInstance().toElement((UElement) clients.get(0));
    }
}
