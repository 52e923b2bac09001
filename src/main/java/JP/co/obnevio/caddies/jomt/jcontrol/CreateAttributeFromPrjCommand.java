package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Creates an attribute of the classifier selected in the structure tree (or of the classifier
 * set with setTargetClassifier). The new attribute's node is selected and opened for its name.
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

    @Override
    protected void onFeatureCreated(UElement newFeature) {
        AppContext.application.selectModel((UModelElement) newFeature);
        AppContext.application.getTreeView().startNameEditing();
    }
}
