package unnamed;

/**
 * Filters a list of completion items.
 */
public abstract class ListFilter {
}
