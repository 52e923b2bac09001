/*
 * Wraps a UClassifier as an IRequirement; it adds nothing beyond passing the element to
 * ClassifierWrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IRequirement;

/**
 * The API view of a requirement.
 */
public class RequirementAdapter extends ClassifierWrapper implements IRequirement {

    public RequirementAdapter(UClassifier element) {
        super(element);
    }
}
