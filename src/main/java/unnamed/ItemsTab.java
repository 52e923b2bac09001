package unnamed;

/**
 * Property tab with one row per item of an attribute or association end.
 */
public class ItemsTab extends ModelTab {
}
