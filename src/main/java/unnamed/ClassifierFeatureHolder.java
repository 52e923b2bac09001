package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A property tab of a feature of a classifier, such as a port: shows the owning classifier.
 */
public interface ClassifierFeatureHolder {

    /** The classifier owning the tab's feature, or null. */
    UClassifier getOwnerClassifier();

    /** Shows the given classifier as the owner. */
    void setClassifier(UClassifier classifier);

    /** Forgets the features shown so far. */
    void clearFeatures();
}
