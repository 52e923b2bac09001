package unnamed;

/**
 * Property tab of an employee: its namespace, name and definition.
 */
public class EmployeeTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.employee.label");
    }
}
