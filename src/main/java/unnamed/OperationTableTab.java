package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the behavioral features of a classifier, one row each in the order of
 * the classifier; the property view commands open, edit and delete the operations of the
 * selected rows.
 */
public class OperationTableTab extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UClassifier ? new ArrayList(((UClassifier) model).getBehavioralFeatures())
                : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "CreateMethodFromPropView");
        addCommandButton("projectview.button.property.label", "OpenMethodPropertyView");
        addCommandButton("projectview.button.edit.label", "EditMethodFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteMethodFromPropView");
    }

    /** The selected operations. */
    public Iterator getSelectedOperations() {
        List operations = new ArrayList();
        for (Iterator it = getSelectedItems(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof UOperation) {
                operations.add(item);
            }
        }
        return operations.iterator();
    }

    /** Lists the operations again and selects the operation. */
    public void refreshOperation(UOperation operation) {
        selectItem(operation);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.operation.label");
    }
}
