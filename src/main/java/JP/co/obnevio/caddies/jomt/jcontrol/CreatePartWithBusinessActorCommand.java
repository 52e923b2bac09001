/*
 * Performs the same part creation as the actor variant, except that the element passed to
 * createPart is a business actor created in the given namespace. A part preset through setPart
 * still takes precedence over creating one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

public class CreatePartWithBusinessActorCommand extends CreatePartWithActorCommand {
    
    protected UProperty createProperty(EntityStore store,
            UNamespace namespace, UClassifier classifier) {
        
        if (part != null) {
            return part;
        } else {
            SimpleAssociationEnd saEnd = new SimpleAssociationEnd(store);
            // A new business actor is created on every call that has no preset part.
            return saEnd.createPart(null,ClassifierFactory.createBusinessActor(store, namespace,null),
                    classifier);
        }
    }

}
