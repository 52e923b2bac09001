/*
 * Lists the ER attributes among an entity's structural features, with buttons for the commands
 * that create and delete attributes from the property view.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Property tab listing the attributes of an ER entity (getSelectedItems).
 */
public class ERAttributeListPanel extends RefreshableTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List collectItems() {
        // A model that is not an entity gives an empty list; select keeps only the ERAttribute
        // features.
        return model instanceof EREntity ? select(((EREntity) model).getStructuralFeatures(), ERAttribute.class)
                : new ArrayList();
    }

    @Override
    protected void buildComponents() {
        // The two buttons are added after the base components are built.
        super.buildComponents();
        addCommandButton("projectview.button.add.label", "CreateERAttributeFromPropView");
        addCommandButton("projectview.button.delete.label", "DeleteERAttributeFromPropView");
    }
}
