package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the associations of a classifier; the delete command removes the
 * selected ones.
 */
public class AssociationTable extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        List result = new ArrayList();
        if (model instanceof UClassifier) {
            for (Iterator it = ((UClassifier) model).getAssociationEnds().iterator(); it.hasNext();) {
                UAssociation association = ((UAssociationEnd) it.next()).getAssociation();
                if (association != null && !result.contains(association)) {
                    result.add(association);
                }
            }
        }
        return result;
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.delete.label", "DeleteAssociationFromPropView");
    }

    /** The selected associations. */
    public Iterator getAssociations() {
        return getSelectedItems();
    }
}
