/*
 * Lists, for a connector shown in the tab, the associations that already join the classifier
 * typing its first end's role to the one typing its second end's role. collectItems returns that
 * list, buildComponents adds a button that runs the command creating a new such association, and
 * selectModel selects a given association among the listed items. Any element other than a
 * connector with two typed ends yields an empty list.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab of a connector listing the associations between the types of its two ends (the
 * candidates for the type of the connector).
 */
public class ElementModelTab extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        List result = new ArrayList();
        // A connector with fewer than two ends, or any other element, leaves the list empty.
        if (model instanceof UConnector) {
            List ends = ((UConnector) model).getConnections();
            if (ends.size() >= 2) {
                UClassifier type1 = typeOf(ends.get(0));
                UClassifier type2 = typeOf(ends.get(1));
                if (type1 != null && type2 != null) {
                    // Ends are matched by the identity of the opposite end's type. For a
                    // self-association, where both types are the same, both ends lead to the same
                    // association, and the contains check keeps just one entry.
                    for (Iterator it = type1.getAssociationEnds().iterator(); it.hasNext();) {
                        UAssociationEnd end = (UAssociationEnd) it.next();
                        UAssociationEnd opposite = end.getOppositeAssociationEnd();
                        UAssociation association = end.getAssociation();
                        // Connectors met among the association ends are left out, so that only
                        // associations are offered.
                        if (opposite != null && opposite.getType() == type2 && association != null
                                && !(association instanceof UConnector) && !result.contains(association)) {
                            result.add(association);
                        }
                    }
                }
            }
        }
        return result;
    }

    private static UClassifier typeOf(Object connectorEnd) {
        // Null when the end is not a connector end or its role is not a property; then
        // collectItems offers nothing.
        Object role = connectorEnd instanceof UConnectorEnd ? ((UConnectorEnd) connectorEnd).getRole() : null;
        return role instanceof UProperty ? ((UProperty) role).getType() : null;
    }

    /** A button creates a new association between the end types, as the type of the connector. */
    @Override
    protected void buildComponents() {
        // The parent's components are built first, and the button is added after them.
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "CreateNewTypeForConnector");
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.connector_type.label");
    }

    /** Lists the associations again and selects the association. */
    public void selectModel(UAssociation association) {
        selectItem(association);
    }
}
