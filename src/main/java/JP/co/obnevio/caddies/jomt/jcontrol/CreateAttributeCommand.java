package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * Creates an attribute of the classifier selected in the diagram editor (or of the classifier
 * set with setTargetClassifier). Without a name the attribute gets the default name; with a
 * source element it is placed beside it. The new attribute is selected.
 */
public class CreateAttributeCommand extends CreateFeatureCommand {

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier classifier) {
        return createDefaultFeature(store, classifier);
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        return findSelectedClassifier();
    }

    @Override
    protected void onFeatureCreated(UElement newFeature) {
        super.onFeatureCreated(newFeature);
        if (newFeature != null && AppContext.application != null) {
            AppContext.application.selectElement(newFeature);
        }
    }
}
