package unnamed;

/**
 * Property tab listing the properties (attributes) of a block.
 */
public class PropertyTab extends ModelTab {
}
