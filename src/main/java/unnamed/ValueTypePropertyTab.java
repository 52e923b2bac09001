package unnamed;

/**
 * Base property tab of a value type.
 */
public class ValueTypePropertyTab extends ModelTab {
}
