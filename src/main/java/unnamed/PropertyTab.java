/*
 * Lists the structural features of a classifier, each shown as its name followed by its type name
 * when it has one. Any other element gives an empty list.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the properties (structural features) of a block as "name : type".
 */
public class PropertyTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectElements(UModelElement element) {
        if (element instanceof UClassifier) {
            // Copied into a new list, so the tab's list is separate from the classifier's own
            // collection.
            return new ArrayList(((UClassifier) element).getStructuralFeatures());
        }
        return new ArrayList();
    }

    @Override
    protected String getDisplayText(Object element) {
        if (element instanceof UStructuralFeature) {
            UStructuralFeature feature = (UStructuralFeature) element;
            UClassifier type = feature.getType();
            // For a feature named speed typed Real this gives "speed : Real"; with no type it
            // gives just "speed".
            return feature.getNameString() + (type == null ? "" : " : " + type.getNameString());
        }
        return super.getDisplayText(element);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.property.label");
    }
}
