package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
/**
 * Presentation of a dependency on a diagram. As the relation modes draw it (the ends swapped so
 * that the first end is the supplier) and the commands bind it, the supplier is the source end
 * and the client the target end.
 */
public class DependencyPresentation extends BinaryRelationPresentation implements IDependencyPresentation {

    private static final long serialVersionUID = 1L;

    public IUPresentation getClientPresentation() {
        return getTargetPresentation();
    }

    public void setClientPresentation(IUPresentation client) {
        setTargetPresentation(client);
    }

    public IUPresentation getSupplierPresentation() {
        return getSourcePresentation();
    }

    public void setSupplierPresentation(IUPresentation supplier) {
        setSourcePresentation(supplier);
    }
}
