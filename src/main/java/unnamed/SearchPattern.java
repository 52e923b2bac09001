package unnamed;

/**
 * A search pattern.
 */
public class SearchPattern {
}
