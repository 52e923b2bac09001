/*
 * A project-tree variant of artifact creation: createClassifier builds the artifact in the given
 * store and namespace and passes the inherited name field to the factory as its name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public class CreateArtifactFromPrjCommand
    extends CreateClassifierFromPrjCommand {
    /**
     * 新しいアーティファクトを返します。
     */
    @Override
    protected UClassifier createClassifier(EntityStore store,
                                           UNamespace namespace) {
        return ClassifierFactory.createArtifact(store, namespace, this.name);
    }
}
