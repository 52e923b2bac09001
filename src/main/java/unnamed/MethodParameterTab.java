package unnamed;

/**
 * Property tab of a method parameter.
 */
public class MethodParameterTab extends ModelTab {
}
