package unnamed;

/**
 * Property tab of a combined fragment.
 */
public class CombinedFragmentTab extends ModelTab {
}
