package unnamed;

/**
 * Property tab listing the diagrams on which the element is shown.
 */
public class PresentationTab extends ModelTab {
}
