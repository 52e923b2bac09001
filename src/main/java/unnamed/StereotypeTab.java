package unnamed;

/**
 * Property tab listing the stereotypes of the element, with add and delete.
 */
public class StereotypeTab extends ModelTab {
}
