package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the exceptions (raised signals) of an operation.
 */
public class ExceptionPanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UOperation ? new ArrayList(((UOperation) model).getRaisedSignals()) : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "AddExceptionFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteExceptionFromPropView");
    }

    /** Index of the selected exception among the raised signals, or -1. */
    public int getSelectedIndex() {
        if (table == null || table.getSelectedRow() < 0) {
            return -1;
        }
        return table.convertRowIndexToModel(table.getSelectedRow());
    }
}
