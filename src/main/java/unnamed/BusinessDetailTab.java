package unnamed;

/**
 * Property tab with the details of a business.
 */
public class BusinessDetailTab extends ModelTab {
}
