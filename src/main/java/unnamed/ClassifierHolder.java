package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A property tab that shows the classifier (base) of its element, such as the base of a classifier role.
 */
public interface ClassifierHolder {

    /** The classifier the tab shows, or null. */
    UClassifier getClassifier();

    /** Shows the given classifier in the tab. */
    void setClassifier(UClassifier classifier);

    /** Forgets the classifier shown so far. */
    void clearClassifier();
}
