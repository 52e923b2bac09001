package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationshipImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

import java.util.Iterator;

/**
 * Editing helper of an ER subtype relationship: the subtype (child) entity gets the primary key
 * of the supertype (parent) entity as its own primary key.
 */
public class SimpleERSubtypeRelationship extends SimpleGeneralization {

    public SimpleERSubtypeRelationship() {
    }

    public SimpleERSubtypeRelationship(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleERSubtypeRelationship(EntityStore entityStore, UModelElement relationship) {
        super(entityStore, relationship);
    }

    private ERSubtypeRelationship rel() {
        return (ERSubtypeRelationship) modelElement;
    }

    /** Creates a subtype relationship from the parent entity to the child entity. */
    public ERSubtypeRelationship createERSubtypeRelationship(EREntity parent, EREntity child) {
        return (ERSubtypeRelationship) createGeneralization(new ERSubtypeRelationshipImp(), parent, child);
    }

    public void setDiscriminatorAttribute(ERAttribute attribute) {
        rel().setDiscriminatorAttribute(attribute);
    }

    public void setConclusive(boolean conclusive) {
        rel().setConclusive(conclusive);
    }

    /** Makes the entity the subtype: the keys copied into the old subtype move to the new one. */
    public void changeChild(EREntity child) {
        removeSubTypeFKs();
        setChild(child);
        copyKeys();
    }

    /** Makes the entity the supertype: the subtype's keys are copied from the new supertype. */
    public void changeParent(EREntity parent) {
        removeSubTypeFKs();
        setParent(parent);
        copyKeys();
    }

    private void removeSubTypeFKs() {
        Object[] fks = rel().getSubTypeFKs().toArray();
        for (int i = 0; i < fks.length; i++) {
            ERAttribute fk = (ERAttribute) fks[i];
            rel().removeSubTypeFK(fk);
            fk.setSubTypeForeignKeyInv(null);
            SimpleERAttribute.resetIdentifiedAttribute(fk, false);
            SimpleERAttribute.removeWithCopies(entityStore, fk);
        }
    }

    /** Copies into the subtype the supertype's primary keys it has no copy of yet. */
    void copyKeys() {
        if (!(rel().getSupertype() instanceof EREntity) || !(rel().getSubtype() instanceof EREntity)) {
            return;
        }
        EREntity parent = (EREntity) rel().getSupertype();
        EREntity child = (EREntity) rel().getSubtype();
        for (Iterator it = parent.getPrimaryKeys().iterator(); it.hasNext();) {
            ERAttribute pk = (ERAttribute) it.next();
            boolean present = false;
            for (Iterator f = rel().getSubTypeFKs().iterator(); f.hasNext();) {
                present |= ((ERAttribute) f.next()).getReferencedPrimaryKey() == pk;
            }
            if (present) {
                continue;
            }
            SimpleERAttribute helper = new SimpleERAttribute(entityStore);
            ERAttribute fk = helper.createERAttribute(child, pk.getNameString(), pk.getType());
            helper.setAlias3(new SimpleModelElement(entityStore, pk).getAlias3());
            helper.setForeignKey(true);
            helper.setReferencedPrimaryKey(pk);
            fk.setSubTypeForeignKeyInv(rel());
            rel().addSubTypeFK(fk);
            helper.setPrimaryKey(true);
        }
    }

    /** Removes the relationship and the keys it copied into the subtype. */
    @Override
    public void remove() {
        removeSubTypeFKs();
        super.remove();
    }
}
