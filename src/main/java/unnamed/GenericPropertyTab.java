package unnamed;

/**
 * Base property tab of any model element: its name and definition.
 */
public class GenericPropertyTab extends ModelTab {
}
