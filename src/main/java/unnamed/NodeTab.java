package unnamed;

/**
 * Property tab of a node.
 */
public class NodeTab extends ModelTab {
}
