package unnamed;

/**
 * Decides which classifiers a type field offers and accepts.
 */
public interface ClassifierTypeFilter {
}
