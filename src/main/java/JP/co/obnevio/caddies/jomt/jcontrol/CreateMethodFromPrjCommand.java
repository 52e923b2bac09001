/*
 * Creates an operation from the project view, on a fixed classifier when one is set and otherwise
 * on the classifier chosen in the project view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * プロジェクトビューから操作を作成するコマンド
 */
public class CreateMethodFromPrjCommand extends CreateFeatureCommand {

    private UClassifier defaultClassifier = null;

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier classifier) {
        // The project tree flag is set before the operation is created, so it applies to that same
        // creation.
        setFromPrjTree(true);
        return createOperation(store, classifier);
    }

    @Override
    protected UClassifier resolveTargetClassifier() {
        // A non-null default classifier takes precedence over the project view selection.
        if (defaultClassifier != null) {
            return defaultClassifier;
        } else {
            return getProjectViewClassifier();
        }
    }

}
