/*
 * A project-tree variant of actor creation: createClassifier marks the command as started from the
 * project tree, then builds the actor using the inherited name field.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public class CreateActorFromPrjCommand extends CreateClassifierFromPrjCommand {
    
    @Override
    protected UClassifier createClassifier(
        EntityStore store, UNamespace namespace) {
        setFromPrjTree(true);
        return ClassifierFactory.createActor(store, namespace, name);
    }
    
}
