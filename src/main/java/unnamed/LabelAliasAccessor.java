package unnamed;

/**
 * Reads and writes aliases of elements.
 */
public final class LabelAliasAccessor {
}
