package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the operations of a classifier; the delete command removes the selected
 * ones.
 */
public class OperationListPanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UClassifier ? select(((UClassifier) model).getBehavioralFeatures(), UOperation.class)
                : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.delete.label", "DeleteMethodFromPropView");
    }

    /** The selected operations. */
    public Iterator getSelectedOperations() {
        return getSelectedItems();
    }
}
