package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the dependencies the element is client or supplier of, each shown with
 * the element at its other end, with a button to delete the selected ones.
 */
public class DependencyTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        addCommandButton("projectview.button.delete.label", "DeleteDependencyFromPropView");
        super.initPanel();
    }

    @Override
    protected List collectElements(UModelElement element) {
        List result = new ArrayList(element.getClientDependencys());
        for (Iterator it = element.getSupplierDependencys().iterator(); it.hasNext();) {
            Object dependency = it.next();
            if (!result.contains(dependency)) {
                result.add(dependency);
            }
        }
        return result;
    }

    /** "name -> supplier" for a dependency of the element, "client -> name" for one to it. */
    @Override
    protected String getDisplayText(Object element) {
        if (!(element instanceof UDependency) || model == null) {
            return super.getDisplayText(element);
        }
        UDependency dependency = (UDependency) element;
        String name = dependency.getNameString() == null ? "" : dependency.getNameString();
        if (dependency.getClient().contains(model)) {
            return name + " -> " + names(dependency.getSupplier());
        }
        return names(dependency.getClient()) + " -> " + name;
    }

    private static String names(List elements) {
        StringBuilder text = new StringBuilder();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object element = it.next();
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(element instanceof UModelElement ? ((UModelElement) element).getNameString() : "");
        }
        return text.toString();
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.dependency.label");
    }

    /** The selected dependencies. */
    public Iterator getSelectedItems() {
        return getSelectedElements().iterator();
    }
}
