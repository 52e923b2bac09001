/*
 * Role command whose createRole builds an actor through ClassifierFactory in the resolved
 * namespace, passing null as the third argument; the base class types the new role with it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public class CreateClassifierRoleActorCommand extends CreateClassifierRoleCommand {
    
    /**
     * クラスの生成処理を行う。
     *
     * @param es  エンティティ格納域
     * @return UClassifier クラスファイア
     */
    @Override
    protected UClassifier createRole(EntityStore es, UNamespace namespace) {
        return ClassifierFactory.createActor(es, namespace, null);
    }
}
