package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the property tabs listing the parameters (not the return value) of an operation;
 * subclasses add their command buttons.
 */
public abstract class OperationParameterTab extends RefreshableTab {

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

    /** The selected parameters. */
    public Iterator getSelectedParameters() {
        return getSelectedItems();
    }
}
