package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A property tab that shows the type (classifier in state) of an object flow state.
 */
public interface PackageHolder {

    /** The classifier the tab shows, or null. */
    UClassifier getPackage();

    /** Shows the given classifier in the tab. */
    void setPackage(UClassifier classifier);

    /** Forgets the classifier shown so far. */
    void clearPackage();
}
