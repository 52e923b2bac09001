package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property tab listing the stereotypes of the element, with buttons to add, rename, delete and
 * reorder them (the stereotype commands of the property view; a rename goes to the model update).
 */
public class StereotypeTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        addCommandButton("projectview.button.add.label", "CreateStereotypeFromPropView");
        addEditButton("n0", UStereotype.class);
        addCommandButton("projectview.button.delete.label", "DeleteStereotypeFromPropView");
        addCommandButton("projectview.button.up.label", "UpStereotypeFromPropView");
        addCommandButton("projectview.button.down.label", "DownStereotypeFromPropView");
        super.initPanel();
    }

    @Override
    protected List collectElements(UModelElement element) {
        return new ArrayList(element.getStereotypes());
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.stereotype.label");
    }

    /** The selected stereotypes. */
    public Iterator getSelectedStereotypes() {
        return getSelectedElements().iterator();
    }

    /** Lists the stereotypes again and selects the given one (after it was edited). */
    public void refresh(UStereotype stereotype) {
        updatePanel();
        if (stereotype != null) {
            list.setSelectedValue(stereotype, true);
        }
    }
}
