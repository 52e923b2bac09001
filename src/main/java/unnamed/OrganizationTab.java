package unnamed;

/**
 * Property tab of an organization.
 */
public class OrganizationTab extends ModelTab {
}
