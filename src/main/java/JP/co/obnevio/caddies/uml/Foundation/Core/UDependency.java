/*
 * Declares a dependency relationship with a list of client model elements, a list of supplier
 * model elements, and a flag for hiding the dependency.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UDependency.
 */
public interface UDependency extends URelationship {

    List getClient();

    void addClient(UModelElement client);

    void removeClient(UModelElement client);

    List getSupplier();

    void addSupplier(UModelElement supplier);

    void removeSupplier(UModelElement supplier);

    boolean isHideDependency();

    void setHideDependency(boolean hide);
}
