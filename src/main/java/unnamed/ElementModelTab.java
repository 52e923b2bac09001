package unnamed;

/**
 * Property tab of a model element.
 */
public class ElementModelTab extends ModelTab {
}
