package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * Creates an attribute of the classifier selected in the structure tree (or of the classifier
 * set with setTargetClassifier).
 */
public class CreateAttributeFromPrjCommand extends CreateFeatureCommand {

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier classifier) {
        setFromPrjTree(true);
        return createDefaultFeature(store, classifier);
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        return getProjectViewClassifier();
    }
}
