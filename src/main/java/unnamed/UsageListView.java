package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the required interfaces (usages) of the element.
 */
public class UsageListView extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        List result = new ArrayList();
        if (model != null) {
            for (Iterator it = model.getClientDependencys().iterator(); it.hasNext();) {
                Object dependency = it.next();
                if (dependency instanceof UUsage && !PresentationCheck.isProvidedInterfaceUsage((UDependency) dependency)) {
                    result.add(dependency);
                }
            }
        }
        return result;
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.delete.label", "DeleteRealizationFromPropView");
    }

    /** The selected usages. */
    public Iterator getSelectedUsages() {
        return getSelectedItems();
    }
}
