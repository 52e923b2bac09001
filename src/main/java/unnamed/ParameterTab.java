/*
 * Supplies a property tab with the constraint parameters of a classifier, fetched through
 * SysMLUtil, along with the tab's title from the resources.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the constraint parameters of the element, inherited ones included, as
 * "name : type".
 */
public class ParameterTab extends PropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectElements(UModelElement element) {
        if (element instanceof UClassifier) {
            return SysMLUtil.getConstraintParameters((UClassifier) element, true);
        }
        // Elements that are not classifiers, null included since instanceof fails, give an empty
        // list rather than null.
        return new ArrayList();
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.parameter.label");
    }
}
