package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * The API view of a constraint block (SysML).
 */
public class ConstraintBlockAdapter extends ClassifierWrapper {

    public ConstraintBlockAdapter(UClassifier element) {
        super(element);
    }
}
