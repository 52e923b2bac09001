/*
 * Fills a RefreshableTab with the generalizations of the shown element, and adds a Delete button
 * that runs the command DeleteGeneralizationFromPropView. A model that is not a generalizable
 * element gives an empty list.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the generalizations of the element to its parents (getSelectedItems).
 */
public class GeneralizationListPanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        // A new list each time, so changes to it do not reach the element's own collection.
        return model instanceof UGeneralizableElement
                ? new ArrayList(((UGeneralizableElement) model).getGeneralizations()) : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        // The base components are built first, so the Delete button comes after them.
        super.buildComponents();
        addCommandButton("projectview.button.delete.label", "DeleteGeneralizationFromPropView");
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.generalization.label");
    }
}
