/*
 * Lists the includes of the use case the tab shows, with edit and delete buttons bound to commands
 * by name. collectItems copies the use case's includes into a new list, and any other model, null
 * included, gives an empty list; the selection is handed on as an iterator.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the includes of a use case.
 */
public class IncludeListPanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UUseCase ? new ArrayList(((UUseCase) model).getInclude()) : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.edit.label", "EditIncludeFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteIncludeFromPropView");
    }

    /** The selected includes. */
    public Iterator getSelectedIncludes() {
        return getSelectedItems();
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.include.label");
    }
}
