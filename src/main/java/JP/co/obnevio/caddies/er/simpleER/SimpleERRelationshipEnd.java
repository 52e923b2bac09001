/*
 * Wraps an end of an ER relationship for editing. It adds nothing of its own: each constructor
 * passes its arguments unchanged to SimpleAssociationEnd, which provides all behaviour.
 */
package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * Editing helper of an end of an ER relationship.
 */
public class SimpleERRelationshipEnd extends SimpleAssociationEnd {

    public SimpleERRelationshipEnd() {
    }

    public SimpleERRelationshipEnd(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleERRelationshipEnd(EntityStore entityStore, UModelElement end) {
        super(entityStore, end);
    }
}
