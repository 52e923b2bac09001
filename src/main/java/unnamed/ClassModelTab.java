package unnamed;

/**
 * Property tab of a class.
 */
public class ClassModelTab extends ModelTab {
}
