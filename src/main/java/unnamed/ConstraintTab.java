package unnamed;

/**
 * Property tab listing the constraints of the element, with add, edit and delete.
 */
public class ConstraintTab extends ModelTab {
}
