package unnamed;

/**
 * Property tab showing the tagged values named by a setting.
 */
public class SpecifiedTaggedValueTab extends ModelTab {
}
