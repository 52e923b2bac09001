package unnamed;

/**
 * Property tab of a business.
 */
public class BusinessTab extends ModelTab {
}
