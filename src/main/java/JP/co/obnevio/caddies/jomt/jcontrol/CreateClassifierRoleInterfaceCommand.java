/*
 * Fills the createRole hook of CreateClassifierRoleCommand with an interface that
 * ClassifierFactory.createInterface builds in the given store and namespace, passing null as its
 * third argument.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Classifier Role(Interface) の実体を作成するクラス。<BR>
 */
public class CreateClassifierRoleInterfaceCommand
        extends CreateClassifierRoleCommand {

    @Override
    protected UClassifier createRole(EntityStore doc, UNamespace ns) {
        return ClassifierFactory.createInterface(doc, ns, null);
    }
}
