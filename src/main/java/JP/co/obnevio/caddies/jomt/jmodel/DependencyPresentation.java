package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
/**
 * Presentation of a dependency on a diagram.
 */
public class DependencyPresentation extends BinaryRelationPresentation implements IDependencyPresentation {

    private static final long serialVersionUID = 1L;

    public IUPresentation getClientPresentation() {
        return getSourcePresentation();
    }

    public void setClientPresentation(IUPresentation client) {
        setSourcePresentation(client);
    }

    public IUPresentation getSupplierPresentation() {
        return getTargetPresentation();
    }

    public void setSupplierPresentation(IUPresentation supplier) {
        setTargetPresentation(supplier);
    }
}
