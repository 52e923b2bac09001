package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the dependencies of which the element is the supplier; the selected one
 * can get another end.
 */
public class SupplierTree extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model == null ? new ArrayList() : new ArrayList(model.getSupplierDependencys());
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "CreateDependencyFromPropView");
        addCommandButton("projectview.button.edit.label", "ModDependencyPntsFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteDependencyFromPropView");
    }

    /** The selected dependencies. */
    public Iterator getSelection() {
        return getSelectedItems();
    }
}
