package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import com.fenralia.judebiz.model.Business;

import java.util.List;

/**
 * Property tab listing the businesses of an organization (or related to the element); commands act on the selected one.
 */
public class BusinessTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        addCommandButton("projectview.button.property.label", "OpenBusinessPropertyView");
        super.initPanel();
    }

    @Override
    protected List collectElements(UModelElement element) {
        return collectRelated(element, Business.class);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.business.label");
    }

    /** The selected business, or null. */
    public Business getBusiness() {
        return (Business) getSelectedElement();
    }
}
