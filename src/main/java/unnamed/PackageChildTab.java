package unnamed;

/**
 * Property tab of a package's children.
 */
public class PackageChildTab extends ModelTab {
}
