package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the required interfaces (usages) of the element.
 */
public class UsageListView extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return RealizationListView.interfaceUsages(model, false);
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.delete.label", "DeleteRealizationFromPropView");
    }

    /** The selected usages. */
    public Iterator getSelectedUsages() {
        return getSelectedItems();
    }
}
