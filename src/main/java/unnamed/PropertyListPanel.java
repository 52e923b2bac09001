/*
 * Lists the properties of the classifier held in the inherited model field, filtering its
 * structural features through select with UProperty. It offers one delete command and reads the
 * selection through the inherited helpers.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the properties (attributes, parts, ports) of a classifier.
 */
public class PropertyListPanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        // Any other model, including null, yields an empty list.
        return model instanceof UClassifier ? select(((UClassifier) model).getStructuralFeatures(), UProperty.class)
                : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.delete.label", "DeletePropertyFromPropView");
    }

    /** The selected properties. */
    public Iterator getSelectedProperties() {
        return getSelectedItems();
    }
}
