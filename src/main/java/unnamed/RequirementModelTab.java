package unnamed;

/**
 * Property tab of a requirement.
 */
public class RequirementModelTab extends ModelTab {
}
