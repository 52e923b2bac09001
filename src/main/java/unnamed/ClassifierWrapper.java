package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * The API view of a classifier.
 */
public class ClassifierWrapper extends ModelElementWrapper {

    public ClassifierWrapper(UClassifier element) {
        super(element);
    }

    /** The wrapped model element. */
    public UClassifier getUmlClassifier() {
        return (UClassifier) element;
    }
}
