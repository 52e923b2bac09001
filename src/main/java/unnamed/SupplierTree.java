package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the dependencies of which the element is the supplier; the selected one
 * can get another end.
 */
public class SupplierTree extends DependencyTree {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model == null ? new ArrayList() : new ArrayList(model.getSupplierDependencys());
    }
}
