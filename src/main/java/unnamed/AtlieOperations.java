package unnamed;

/**
 * Operations of the activity (process simulation) profile elements.
 */
public final class AtlieOperations {
}
