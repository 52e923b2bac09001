package unnamed;

/**
 * Property tab of an operation.
 */
public class MethodTab extends ModelTab {
}
