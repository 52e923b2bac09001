/*
 * Template parameter creation for the property view, where the target classifier comes from the
 * diagram classifier and the new parameter is not selected afterward.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * プロパティビューからのテンプレートパラメータ作成コマンド。
 *
 */
public class CreateTemplateParameterFromPropViewCommand
    extends
        CreateTemplateParameterCommand {

    /**
     * @see CreateFeatureCommand#onFeatureCreated(UElement)
     */
    @Override
    protected void onFeatureCreated(UElement element) {
    }

    /**
     * @see CreateFeatureCommand#resolveTargetClassifier()
     * @return classifier
     */
    @Override
    protected UClassifier resolveTargetClassifier() {
        // This is used only when no target classifier was set beforehand.
        return getDiagramClassifier();
    }
}
