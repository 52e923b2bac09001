/*
 * Lists the indexes of an ER entity in a property tab with add and delete buttons and a tab name
 * from a resource key.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the indexes of an ER entity (getSelectedItems).
 */
public class ERIndexPanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        // The indexes are copied into a new list, and a model that is not an entity gives an empty
        // list.
        return model instanceof EREntity ? new ArrayList(((EREntity) model).getERIndexes()) : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        // Each button is tied to a command by name, for creating and deleting an index from the
        // property view.
        addCommandButton("projectview.button.add.label", "CreateERIndexFromPropertyView");
        addCommandButton("projectview.button.delete.label", "DeleteERIndexFromPropertyView");
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.er_index.label");
    }
}
