package unnamed;

import java.util.Iterator;

/**
 * Base of the property tabs listing the dependencies of the element (as client or as supplier);
 * the selected one can get another end.
 */
public abstract class DependencyTree extends RefreshableTab {

    private static final long serialVersionUID = 1L;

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
