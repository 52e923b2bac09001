package unnamed;

/**
 * Property tab of constraints.
 */
public class ConstraintEditorTab extends ModelTab {
}
