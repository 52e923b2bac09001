/*
 * Fills the createRole hook of CreateClassifierRoleCommand with an entity classifier that
 * ClassifierFactory.createEntity builds in the given store and namespace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * ClassifierRole(Entity) の実体を作成するコマンドクラス。<BR>
 */
public class CreateClassifierRoleEntityCommand
        extends CreateClassifierRoleCommand {

    @Override
    protected UClassifier createRole(EntityStore doc, UNamespace ns) {
        return ClassifierFactory.createEntity(doc, ns);
    }
}
