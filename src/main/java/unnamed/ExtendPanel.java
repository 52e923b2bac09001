/*
 * Lists a use case's extend relationships as the tab's items, copied into a new list, and adds a
 * delete button bound to a command name; any other model object gives an empty list.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the extends of a use case (getSelectedItems).
 */
public class ExtendPanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UUseCase ? new ArrayList(((UUseCase) model).getExtend()) : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.delete.label", "DeleteExtendFromPropView");
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.extend.label");
    }
}
