/*
 * Creates a default feature in a classifier: the base command finds the target through
 * getDiagramClassifier, then builds the feature with createDefaultFeature.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * Creates an attribute of the classifier shown in the property view.
 */
public class CreateAttributeFromPropViewCommand extends CreateFeatureCommand {

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier classifier) {
        return createDefaultFeature(store, classifier);
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        // Unlike the structure-tree command, the target comes from the diagram side.
        return getDiagramClassifier();
    }
}
