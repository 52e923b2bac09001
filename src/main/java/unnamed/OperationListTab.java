package unnamed;

/**
 * Property tab listing operations.
 */
public class OperationListTab extends ModelTab {
}
