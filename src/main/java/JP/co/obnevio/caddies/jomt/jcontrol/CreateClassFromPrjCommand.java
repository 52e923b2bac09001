/*
 * Creates a class named by setName for the project tree: createClassifier first marks the command
 * as tree-originated, then asks ClassifierFactory for a class in the given namespace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * プロジェクトツリーからのクラス作成コマンドクラス。
 */
public class CreateClassFromPrjCommand extends CreateClassifierFromPrjCommand {

    /**
     * クラスの生成処理を行います。
     */
    @Override
    protected UClassifier createClassifier(EntityStore es, UNamespace namespace) {
        setFromPrjTree(true);
        return ClassifierFactory.createClass(es, namespace, name);
    }
}
