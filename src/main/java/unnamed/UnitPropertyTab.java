package unnamed;

/**
 * Base property tab of a unit.
 */
public class UnitPropertyTab extends ModelTab {
}
