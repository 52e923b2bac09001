package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the associations of a classifier; the property command opens the
 * selected one.
 */
public class AssociationTab extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return associationsOf(model);
    }

    /** The associations of the classifier, each once; none for another element. */
    static List associationsOf(UModelElement model) {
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
        addCommandButton("projectview.button.property.label", "OpenNewAssociationPropertyView");
        addCommandButton("projectview.button.delete.label", "DeleteAssociationFromPropView");
    }

    /** The first selected association, or null. */
    public UModelElement getSelectedElement() {
        return (UModelElement) getFirstSelected();
    }
}
