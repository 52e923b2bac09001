package unnamed;

/**
 * Resolves references.
 */
public final class ReferenceResolver {
}
