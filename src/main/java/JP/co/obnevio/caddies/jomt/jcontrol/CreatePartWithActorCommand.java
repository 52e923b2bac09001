/*
 * Creates a part whose element is an actor. Unless a part was preset through setPart, a fresh
 * actor is created in the given namespace and passed together with the classifier to
 * SimpleAssociationEnd.createPart.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

public class CreatePartWithActorCommand extends CreatePartCommand {

    protected UProperty createProperty(EntityStore store,
            UNamespace namespace, UClassifier classifier) {

        if (part != null) {
            return part;
        } else {
            SimpleAssociationEnd saEnd = new SimpleAssociationEnd(store);
            // A new actor is created on every call that has no preset part.
            return saEnd.createPart(null,ClassifierFactory.createActor(store, namespace, null),
                    classifier);
        }
    }
}
