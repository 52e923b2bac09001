package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import com.fenralia.judebiz.model.Role;

import java.util.List;

/**
 * Property tab listing the roles of the element (owned by it or linked to it by dependencies); commands act on the selected one.
 */
public class RoleTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        addCommandButton("projectview.button.property.label", "OpenRolePropertyView");
        addCommandButton("projectview.button.delete.label", "DeleteRoleFromPropView");
        super.initPanel();
    }

    @Override
    protected List collectElements(UModelElement element) {
        return collectRelated(element, Role.class);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.role.label");
    }

    /** The selected role, or null. */
    public Role getRole() {
        return (Role) getSelectedElement();
    }
}
