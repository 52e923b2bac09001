package unnamed;

/**
 * Property tab of an employee: its namespace, name and definition.
 */
public class EmployeeTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        super.initPanel();
        addSouthButton("projectview.button.delete.label", "DeleteEmployeeFromPropView");
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.employee.label");
    }
}
