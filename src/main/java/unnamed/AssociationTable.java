package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the associations of a classifier; the delete command removes the
 * selected ones.
 */
public class AssociationTable extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return AssociationTab.associationsOf(model);
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.delete.label", "DeleteAssociationFromPropView");
    }

    /** The selected associations. */
    public Iterator getAssociations() {
        return getSelectedItems();
    }
}
