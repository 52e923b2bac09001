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
     * @see CreateFeatureCommand#selectCreatedElement(UElement)
     */
    @Override
    protected void selectCreatedElement(UElement element) {
    }

    /**
     * @see CreateFeatureCommand#getTargetClassifier()
     * @return classifier
     */
    @Override
    protected UClassifier getTargetClassifier() {
        // The target comes from the property view, not from the current selection.
        return getPropertyViewClassifier();
    }
}
