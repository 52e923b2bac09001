package unnamed;

/**
 * Property tab with a table of operations.
 */
public class OperationTableTab extends ModelTab {
}
