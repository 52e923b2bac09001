package unnamed;

/**
 * Property tab of a stereotype.
 */
public class StereotypeModelTab extends ModelTab {
}
