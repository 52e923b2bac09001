package unnamed;

import java.util.List;

/**
 * Property tab listing the required interfaces (usages) of a port or class.
 */
public class ViewTab2 extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return RealizationListView.interfaceUsages(model, false);
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "CreateRequiredInterfaceFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteRequiredInterfaceFromPropView");
    }

    /** The selected required-interface usages. */
    public List getSelectedInterfaces() {
        return getSelectedList();
    }
}
