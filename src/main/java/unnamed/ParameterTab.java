package unnamed;

/**
 * Property tab listing the parameters of the element.
 */
public class ParameterTab extends ModelTab {
}
