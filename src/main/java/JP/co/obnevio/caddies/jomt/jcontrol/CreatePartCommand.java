/*
 * Supplies the property for a part-creation command: a part preset through setPart is returned as
 * it is, and otherwise a new part is created for the given classifier through
 * SimpleAssociationEnd.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

public class CreatePartCommand extends CreatePropertyCommand {

    protected UProperty part = null;

    public void setPart(UProperty part) {
        this.part = part;
    }

    /**
     * The namespace argument is not used by this variant.
     */
    protected UProperty createProperty(EntityStore store,
            UNamespace namespace, UClassifier classifier) {

        if (part != null) {
            return part;
        } else {
            SimpleAssociationEnd saEnd = new SimpleAssociationEnd(store);
            return saEnd.createPart(classifier);
        }
    }
}
