package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the attributes of an ER entity; the property command opens the selected
 * one.
 */
public class ERAttributeTab extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        return model instanceof EREntity ? select(((EREntity) model).getStructuralFeatures(), ERAttribute.class)
                : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();
        addCommandButton("projectview.button.property.label", "OpenERAttributePropertyView");
    }

    /** The first selected attribute, or null. */
    public ERAttribute getAttribute() {
        return (ERAttribute) getFirstSelected();
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.er_attribute.label");
    }
}
