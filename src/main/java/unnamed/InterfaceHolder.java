package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A property tab that shows the classifier of an object.
 */
public interface InterfaceHolder {

    /** The classifier the tab shows, or null. */
    UClassifier getInterface();

    /** Shows the given classifier in the tab. */
    void setInterface(UClassifier classifier);

    /** Forgets the classifier shown so far. */
    void clearInterface();
}
