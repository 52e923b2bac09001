package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the behavioral features of a classifier, one row each in the order of
 * the classifier (the property command opens the operation of the selected row).
 */
public class OperationListTab extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UClassifier ? new ArrayList(((UClassifier) model).getBehavioralFeatures())
                : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.property.label", "OpenMethodPropertyView");
    }
}
