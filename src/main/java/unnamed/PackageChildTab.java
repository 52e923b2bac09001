/*
 * Supplies a property tab with the elements owned by a namespace model, and with its title; any
 * other model gives an empty list.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the elements a package owns.
 */
public class PackageChildTab extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        // Copying into a new list keeps the tab's list separate from the namespace's collection.
        return model instanceof UNamespace ? new ArrayList(((UNamespace) model).getAllOwnedElements()) : new ArrayList();
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.children.label");
    }
}
