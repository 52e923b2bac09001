package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Decides which classifiers a type field of a property tab offers and accepts.
 */
public interface ClassifierTypeFilter {

    /** Whether the classifier may be typed in as the new type. */
    boolean acceptsForEdit(UClassifier classifier);

    /** Whether the classifier is offered as a type. */
    boolean accepts(UClassifier classifier);

    /** Whether primitive types are offered too. */
    boolean allowsPrimitiveTypes();

    /** Whether every classifier is offered, whatever accepts answers. */
    boolean allowsAllTypes();
}
