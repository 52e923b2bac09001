package unnamed;

/**
 * Base property tab of a constraint block.
 */
public class ConstraintBlockPropertyTab extends ModelTab {
}
