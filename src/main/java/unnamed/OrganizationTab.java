package unnamed;

/**
 * Property tab of an organization: its namespace, name and definition.
 */
public class OrganizationTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        super.initPanel();
        addSouthButton("projectview.button.add.label", "CreateBusinessFromPropView");
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.organization.label");
    }
}
