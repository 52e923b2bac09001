package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the provided interfaces (realizing usages) of the element.
 */
public class RealizationListView extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return interfaceUsages(model, true);
    }

    /**
     * The usages among the client dependencies of the element that realize a provided interface
     * (provided true) or that require an interface (provided false); none without an element.
     */
    static List interfaceUsages(UModelElement model, boolean provided) {
        List result = new ArrayList();
        if (model != null) {
            for (Iterator it = model.getClientDependencys().iterator(); it.hasNext();) {
                Object dependency = it.next();
                if (dependency instanceof UUsage && PresentationCheck.isProvidedInterfaceUsage((UDependency) dependency) == provided) {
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

    /** The selected provided-interface usages. */
    public Iterator getSelectedRealizations() {
        return getSelectedItems();
    }
}
