package unnamed;

import java.util.List;

/**
 * Property tab listing the provided interfaces (realizing usages) of a port or class.
 */
public class ViewTab extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return RealizationListView.interfaceUsages(model, true);
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.delete.label", "DeleteProvidedInterfaceFromPropView");
    }

    /** The selected provided-interface usages. */
    public List getSelectedDependencies() {
        return getSelectedList();
    }
}
