/*
 * Lists an entity's relationships, parents first and then children, with a delete button;
 * getSelectedRelationships hands the current selection to the delete command's callers.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the relationships of an ER entity (to its parents, then to its
 * children).
 */
public class ERRelationshipPanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        // A model that is not an entity gives an empty list.
        List result = new ArrayList();
        if (model instanceof EREntity) {
            // Parent relationships are added as they are; a child relationship already in the list
            // is skipped, so one that is both appears once, in its parent position.
            result.addAll(((EREntity) model).getParentRelationships());
            for (Iterator it = ((EREntity) model).getChildrenRelationships().iterator(); it.hasNext();) {
                Object relationship = it.next();
                if (!result.contains(relationship)) {
                    result.add(relationship);
                }
            }
        }
        return result;
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.delete.label", "DeleteERRelationshipFromPropView");
    }

    /** The selected relationships. */
    public Iterator getSelectedRelationships() {
        // The selection comes from the base tab's getSelectedItems, under a relationship-specific
        // name.
        return getSelectedItems();
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.er_relationship.label");
    }
}
