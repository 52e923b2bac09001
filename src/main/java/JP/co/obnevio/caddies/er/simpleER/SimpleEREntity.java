/*
 * Creates and edits ER entities through the inherited helper state (entityStore, classifier).
 * Removal runs in a fixed order. First come the ER relationships attached through the entity's
 * association ends, then the subtype relationships on either side of it, and only then the
 * inherited classifier removal. Each relationship is removed through SimpleERRelationship, which
 * also takes out the foreign keys it copied into the child.
 */
package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of an ER entity.
 */
public class SimpleEREntity extends SimpleClassifier {

    public SimpleEREntity() {
    }

    public SimpleEREntity(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleEREntity(EntityStore entityStore, UClassifier entity) {
        super(entityStore, entity);
    }

    /** Creates an entity with the (logical) name in the namespace (a schema). */
    public EREntity createEntity(UNamespace namespace, String name) {
        EREntity e = (EREntity) createElement(new EREntityImp(), namespace);
        setName(name);
        return e;
    }

    /** Sets the kind of the entity ("resource", "event", "summary"...). */
    public void setType(String type) {
        ((EREntity) classifier).setType(type);
    }

    /**
     * Narrows the inherited method's parameter to ERAttribute; the move itself is done by the
     * superclass.
     */
    public void upAttribute(ERAttribute attribute) {
        super.upAttribute(attribute);
    }

    public void downAttribute(ERAttribute attribute) {
        super.downAttribute(attribute);
    }

    /**
     * Removes the entity after its relationships and subtype relationships, which take the foreign
     * keys they gave the children and subtypes.
     */
    @Override
    public void remove() {
        // Copied to an array so the loop is unaffected if removing a relationship changes the live
        // end list.
        Object[] ends = classifier.getAssociationEnds().toArray();
        for (int i = 0; i < ends.length; i++) {
            Object r = ((UAssociationEnd) ends[i]).getAssociation();
            // Rechecks membership against the live list. A relationship whose both ends sit on
            // this entity appears twice in the snapshot, and this check lets the second end be
            // skipped once it is no longer attached.
            if (r instanceof ERRelationship && classifier.getAssociationEnds().contains(ends[i])) {
                new SimpleERRelationship(entityStore, (ERRelationship) r).remove();
            }
        }
        // Specializations and generalizations are merged into one copy, so the loop covers
        // relationships where the entity is supertype or subtype and does not iterate a list that
        // removals may change.
        List subtypeRelationships = new ArrayList(classifier.getSpecializations());
        subtypeRelationships.addAll(classifier.getGeneralizations());
        for (Iterator it = subtypeRelationships.iterator(); it.hasNext();) {
            Object g = it.next();
            if (g instanceof ERSubtypeRelationship) {
                new SimpleERSubtypeRelationship(entityStore, (ERSubtypeRelationship) g).remove();
            }
        }
        // Runs last, so the entity itself goes only after every relationship that referred to it
        // has been removed.
        super.remove();
    }
}
