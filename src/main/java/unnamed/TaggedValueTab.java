package unnamed;

/**
 * Property tab listing the tagged values of the element as a key and value table.
 */
public class TaggedValueTab extends ModelTab {
}
