package unnamed;

/**
 * Property tab.
 */
public class ViewTab extends ModelTab {
}
