package unnamed;

/**
 * Tagged-value tests for the activity (process simulation) profile elements.
 */
public final class ActivityTags {
}
