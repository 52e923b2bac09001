/*
 * Role command whose createRole builds a boundary classifier through ClassifierFactory in the
 * resolved namespace; the base class then creates the classifier role typed by it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public class CreateClassifierRoleBoundaryCommand extends CreateClassifierRoleCommand {
    
    /**
     * クラスの生成処理を行う。
     *
     * @param es  エンティティ格納域
     * @return UClassifier クラスファイア
     */
    @Override
    protected UClassifier createRole(EntityStore es, UNamespace namespace) {
        return ClassifierFactory.createBoundary(es,namespace);
    }
}
