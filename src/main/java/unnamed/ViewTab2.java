package unnamed;

/**
 * Property tab.
 */
public class ViewTab2 extends ModelTab {
}
