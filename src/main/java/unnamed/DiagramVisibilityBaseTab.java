package unnamed;

/**
 * Property tab with the visibility settings of a diagram.
 */
public class DiagramVisibilityBaseTab extends ModelTab {
}
