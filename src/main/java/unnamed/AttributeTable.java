package unnamed;

/**
 * Property tab with the table of a classifier's attributes.
 */
public class AttributeTable extends ModelTab {
}
