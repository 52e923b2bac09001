package unnamed;

/**
 * Property tab of an employee.
 */
public class EmployeeTab extends ModelTab {
}
