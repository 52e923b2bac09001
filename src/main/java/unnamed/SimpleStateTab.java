package unnamed;

/**
 * Property tab of a simple state (activity of a business flow).
 */
public class SimpleStateTab extends ModelTab {
}
