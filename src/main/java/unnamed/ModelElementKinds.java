package unnamed;

/**
 * Kinds of model elements.
 */
public final class ModelElementKinds {
}
