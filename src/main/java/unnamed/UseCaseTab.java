package unnamed;

/**
 * Property tab of a use case.
 */
public class UseCaseTab extends ModelTab {
}
