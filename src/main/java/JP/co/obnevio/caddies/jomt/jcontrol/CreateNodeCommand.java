package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 *
 * ノードを生成する操作処理。<BR>
 **/
public class CreateNodeCommand extends CreateClassifierCommand {

    /**
     *
     * ノードを生成する。
     *
     * @param store モデルのエンティティストア
     * @param ns 名前空間
     * @return 生成したノード。
     * @exception BadTransactionException トランザクションに何らの不正があった場合
     * @exception IllegalModelTypeException 内部的な型の不整合が発生した場合
     **/
    @Override
    protected UClassifier createClassifier(EntityStore store, UNamespace ns) {
        // A node is created in the given namespace through the factory, without a name. Compare
        // the "FromPrj" variant, which passes a name.
        return ClassifierFactory.createNode(store, ns);
    }
    
}
