package unnamed;

/**
 * Property tab listing the dependencies whose client or supplier is the element.
 */
public class DependencyTab extends ModelTab {
}
