/*
 * Lists a classifier's attributes as the tab's rows, with commands that open or delete the
 * selected ones. The rows are the classifier's structural features passed through select with the
 * attribute type; any other model element gives no rows.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the attributes of a classifier.
 */
public class AttributeList extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof UClassifier ? select(((UClassifier) model).getStructuralFeatures(), UAttribute.class)
                : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        // The base tab builds its components first, so the two command buttons are added after
        // them.
        super.buildComponents();
        addCommandButton("projectview.button.property.label", "OpenAttributePropertyView");
        addCommandButton("projectview.button.delete.label", "DeleteAttributeFromPropView");
    }

    /** The selected attributes. */
    public Iterator getAttributes() {
        return getSelectedItems();
    }
}
