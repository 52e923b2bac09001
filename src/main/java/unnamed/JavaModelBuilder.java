package unnamed;

/**
 * Builds model elements from Java sources.
 */
public final class JavaModelBuilder {
}
