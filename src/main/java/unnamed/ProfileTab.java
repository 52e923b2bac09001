package unnamed;

/**
 * Property tab of a profile.
 */
public class ProfileTab extends ModelTab {
}
