package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
/**
 * The diagram-side view of a dependency: what commands and views read and change on it.
 */
public interface IDependencyPresentation extends IBinaryRelationPresentation {

    IUPresentation getClientPresentation();

    void setClientPresentation(IUPresentation client);

    IUPresentation getSupplierPresentation();

    void setSupplierPresentation(IUPresentation supplier);
}
