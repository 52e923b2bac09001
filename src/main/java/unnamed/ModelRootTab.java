package unnamed;

/**
 * Property tab of the project (model root).
 */
public class ModelRootTab extends ModelTab {
}
