package unnamed;

/**
 * Collects completion items.
 */
public final class ElementRepository {
}
