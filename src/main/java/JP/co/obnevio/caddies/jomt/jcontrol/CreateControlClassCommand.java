/*
 * Creates a control classifier in the given namespace through ClassifierFactory and applies the
 * command's name when one is set, leaving the factory's name otherwise.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * コントロールクラスを生成するコマンドです。
 */
public class CreateControlClassCommand extends CreateClassifierCommand {

    /**
     * コントロールクラスを作成して返します。
     */
    @Override
    protected UClassifier createClassifier(EntityStore store, UNamespace namespace) {
        UClassifier className = ClassifierFactory.createControl(store, namespace);
        if (name != null) {
            className.setNameString(name);
        }
        return className;
    }
}
