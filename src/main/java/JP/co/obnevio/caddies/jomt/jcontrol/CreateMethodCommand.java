/*
 * Creates an operation on the class currently selected on the diagram, using the inherited feature
 * creation flow, and then selects the new operation in the application.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * 図上のクラスに操作を作成するコマンド
 */
public class CreateMethodCommand extends CreateFeatureCommand {

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier classifier) {
        // Both outcomes return the result of createOperation for the resolved classifier.
        if (sourceElement != null) {
            return createOperation(store, classifier);
        } else {
            return createOperation(store, classifier);
        }
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        return findSelectedClassifier();
    }

    /**
     * Selecting the new element happens after the inherited flow has created it.
     */
    @Override
    protected void onFeatureCreated(UElement method) {
        AppContext.application.selectElement(method);
    }

}
