package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Command whose only difference from CreateInstanceCommand is that it creates a node instance
 * through DiagramInstanceHelper.
 */
public class CreateNodeInstanceCommand 
    extends CreateInstanceCommand {

    /**
     * ノードオブジェクトを生成する。
     *
     * @param store 生成に利用するストア
     * @param ns 名前空間
     * @exception IllegalModelTypeException 内部例外が発生した場合
     * @exception BadTransactionException トランザクションに何らかの不正があった場合
     **/
    @Override
    protected UInstance createInstance(EntityStore store, UNamespace ns) {
        return DiagramInstanceHelper.createNodeInstance(store, ns);
    }
    
}
