/*
 * Lists a use case's extension points as the tab's items, copied into a new list, and any other
 * model object gives an empty list.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the extension points of a use case (getSelectedItems).
 */
public class ExtensionPointPanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UUseCase ? new ArrayList(((UUseCase) model).getExtensionPoints()) : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        // The superclass builds its components first, and then the add and delete buttons are
        // appended, each with a label key and a command name.
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "CreateExtensionPointFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteExtensionPointFromPropView");
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.extension_point.label");
    }
}
