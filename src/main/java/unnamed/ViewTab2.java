package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the required interfaces (usages) of a port or class.
 */
public class ViewTab2 extends RefreshableTab {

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
        addCommandButton("projectview.button.add.label", "CreateRequiredInterfaceFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteRequiredInterfaceFromPropView");
    }

    /** The selected required-interface usages. */
    public List getSelectedInterfaces() {
        return getSelectedList();
    }
}
