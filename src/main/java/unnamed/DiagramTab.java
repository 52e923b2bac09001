/*
 * Collects the diagrams among all the elements a namespace owns, for a property tab named from a
 * resource key.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the diagrams owned by the element.
 */
public class DiagramTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectElements(UModelElement element) {
        List result = new ArrayList();
        // An element that is not a namespace gives an empty list rather than null.
        if (element instanceof UNamespace) {
            // getAllOwnedElements is filtered by type, so other owned elements are left out and
            // the diagrams keep their order.
            for (Iterator it = ((UNamespace) element).getAllOwnedElements().iterator(); it.hasNext();) {
                Object owned = it.next();
                if (owned instanceof UDiagram) {
                    result.add(owned);
                }
            }
        }
        return result;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.diagram.label");
    }
}
