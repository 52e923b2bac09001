/*
 * Presents a UML usage dependency as a supplier and a client. Each is the first element of the
 * matching UML list, converted by the factory into a named element.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IUsage;

public class Usage extends ModelElementWrapper implements IUsage {
    UUsage usage = null;

    public Usage(UUsage usage) {
        super(usage);
        this.usage = usage;
    }

    @Override
    public INamedElement getSupplier() {
        // Only the first supplier is returned, and an empty supplier list makes get(0) throw. The
        // same applies to the client below.
        UModelElement element = (UModelElement)(usage.getSupplier()).get(0);
        return (INamedElement) ModelElementFactory.getInstance().toElement(
                (UElement) element);
    }

    @Override
    public INamedElement getClient() {
        UModelElement element = (UModelElement)(usage.getClient()).get(0);
        return (INamedElement) ModelElementFactory.getInstance().toElement(
                (UElement) element);
    }

}
