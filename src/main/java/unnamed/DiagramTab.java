package unnamed;

/**
 * Property tab listing the diagrams owned by the element.
 */
public class DiagramTab extends ModelTab {
}
