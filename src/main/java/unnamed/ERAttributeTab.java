package unnamed;

/**
 * Property tab of an ER attribute.
 */
public class ERAttributeTab extends ModelTab {
}
