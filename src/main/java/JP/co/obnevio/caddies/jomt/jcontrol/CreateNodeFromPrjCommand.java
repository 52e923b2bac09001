/*
 * Supplies the node-creating step for the project-based classifier command, passing the inherited
 * name to the factory.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 *
 * ノードを生成する操作処理。<BR>
 **/
public class CreateNodeFromPrjCommand extends CreateClassifierFromPrjCommand {

    /**
     *
     * "ノード"を生成する。
     *
     * @param store このアクションによって変更が発生するモデルの
     *          EntityStore
     * @param ns 新規に作成する構成要素の親になる名前空間
     * @return 生成したノード
     **/
    @Override
    protected UClassifier createClassifier(EntityStore store, UNamespace ns) {
        // The inherited name is forwarded unchanged to createNode.
        return ClassifierFactory.createNode(store, ns, name);
    }
    
}
