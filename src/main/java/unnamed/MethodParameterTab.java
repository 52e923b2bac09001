package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the parameters (not the return value) of an operation.
 */
public class MethodParameterTab extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        List result = new ArrayList();
        if (model instanceof UBehavioralFeature) {
            for (Iterator it = ((UBehavioralFeature) model).getParameters().iterator(); it.hasNext();) {
                UParameter parameter = (UParameter) it.next();
                if (!UParameterDirectionKind.RETURN.equals(parameter.getKind())) {
                    result.add(parameter);
                }
            }
        }
        return result;
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "CreateParameterFromPropView");
        addCommandButton("projectview.button.property.label", "OpenMethodParamPropertyView");
        addCommandButton("projectview.button.delete.label", "DeleteParameterFromPropView");
    }

    /** The selected parameters. */
    public Iterator getSelectedParameters() {
        return getSelectedItems();
    }
}
