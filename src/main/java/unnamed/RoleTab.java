package unnamed;

/**
 * Property tab of a role.
 */
public class RoleTab extends ModelTab {
}
