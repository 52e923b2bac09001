package unnamed;

/**
 * Property tab with the details of a business: its namespace, name and definition.
 */
public class BusinessDetailTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        super.initPanel();
        addSouthButton("projectview.button.delete.label", "DeleteBusinessFromPropView");
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label"); // the business's own fields; its business tab (BusinessTab) adds the roles
    }
}
