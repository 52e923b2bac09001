/*
 * Creates an operation from the property view, on the classifier that getDiagramClassifier
 * returns, through the inherited feature creation flow.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * プロパティビューから操作を作成するコマンド
 */
public class CreateMethodFromPropViewCommand extends CreateFeatureCommand {

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier parent) {
       return createOperation(store, parent);
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        return getDiagramClassifier();
    }

}
