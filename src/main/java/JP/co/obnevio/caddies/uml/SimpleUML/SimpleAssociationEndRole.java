package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Editing helper of an association end role (an end of a link between lifelines in a
 * communication diagram).
 */
public class SimpleAssociationEndRole extends SimpleAssociationEnd {

    public SimpleAssociationEndRole() {
    }

    public SimpleAssociationEndRole(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleAssociationEndRole(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }
}
