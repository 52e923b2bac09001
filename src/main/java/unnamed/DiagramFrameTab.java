package unnamed;

/**
 * Property tab of a diagram frame.
 */
public class DiagramFrameTab extends ModelTab {
}
