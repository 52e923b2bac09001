package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERAttributeImp;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERRelationshipEndImp;
import JP.co.obnevio.caddies.er.ERRelationshipImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of an ER relationship: its parent (connection 0) and child (connection 1)
 * entities, whether it is identifying, non-identifying or many-to-many, and the foreign keys it
 * copies from the parent's primary key into the child.
 */
public class SimpleERRelationship extends SimpleAssociation {

    public SimpleERRelationship() {
    }

    public SimpleERRelationship(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleERRelationship(EntityStore entityStore, UModelElement relationship) {
        super(entityStore, relationship);
    }

    private ERRelationship rel() {
        return (ERRelationship) modelElement;
    }

    /** Creates a relationship from entities[0] (parent) to entities[1] (child). */
    public ERRelationship createERRelationship(EREntity[] entities) {
        ERRelationship r = (ERRelationship) createAssociation(new ERRelationshipImp(),
                entities.length > 0 && entities[0] != null ? entities[0].getNamespace() : null, entities);
        r.setIdentifying(false);
        return r;
    }

    @Override
    protected UAssociationEndImp newEnd() {
        return new ERRelationshipEndImp();
    }

    /** Copies the key of the parent (its primary keys, or the keys of the relationship's index) into the child. */
    public void addForeignKeyToChild(EREntity child) {
        EREntity parent = rel().getParent();
        if (parent == null || rel().isMultiToMulti()) {
            return;
        }
        List keys = rel().getERIndex() != null ? rel().getERIndex().getERAttributes() : parent.getPrimaryKeys();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            addForeignKey(entityStore, rel(), (ERAttribute) it.next(), child);
        }
        SimpleERAttribute.checkKeysWithSameSourcePk(rel().getFKs());
    }

    /** Adds to the child a foreign key copied from the parent key (primary key in the child when identifying). */
    static ERAttribute addForeignKey(EntityStore store, ERRelationship r, ERAttribute key, EREntity child) {
        SimpleERAttribute helper = new SimpleERAttribute(store);
        ERAttribute fk = helper.createERAttribute(child, key.getNameString(), key.getType());
        helper.setAlias3(new SimpleModelElement(store, key).getAlias3());
        helper.setForeignKey(true);
        helper.setReferencedPrimaryKey(key);
        fk.setReferencedRelationship(r);
        r.addFK(fk);
        // last: a key of the child is passed on to the child's children
        helper.setPrimaryKey(r.isIdentifying());
        return fk;
    }

    /** Makes the relationship identifying: the foreign keys become part of the child's primary key. */
    public void setIdentifying() {
        rel().setIdentifying(true);
        rel().setMultiToMulti(false);
        for (Iterator it = rel().getFKs().iterator(); it.hasNext();) {
            ((ERAttribute) it.next()).setPrimaryKey(true);
        }
    }

    /** Makes the relationship non-identifying: the foreign keys leave the child's primary key. */
    public void setNonIdentifying() {
        rel().setIdentifying(false);
        rel().setMultiToMulti(false);
        for (Iterator it = rel().getFKs().iterator(); it.hasNext();) {
            ((ERAttribute) it.next()).setPrimaryKey(false);
        }
    }

    /** Makes the relationship many-to-many: it has no foreign keys. */
    public void setMultiToMulti() {
        rel().setIdentifying(false);
        rel().setMultiToMulti(true);
        removeForeignKeys();
    }

    private void removeForeignKeys() {
        Object[] fks = rel().getFKs().toArray();
        for (int i = 0; i < fks.length; i++) {
            ERAttribute fk = (ERAttribute) fks[i];
            rel().removeFK(fk);
            SimpleERAttribute.resetIdentifiedAttribute(fk, false);
            SimpleERAttribute.removeWithCopies(entityStore, fk);
        }
    }

    public void setParentRequired(boolean required) {
        rel().setParentRequired(required);
    }

    /** Sets the multiplicity of the child end ("0..*", "1", "0..1"...). */
    public void setChildEndMultiplicity(String multiplicity) {
        ERRelationshipEnd end = rel().getChildRelationshipEnd();
        if (end != null) {
            end.setMultiplicity(UMultiplicity.parse(multiplicity));
        }
    }

    /** Sets the key (an index of the parent) whose attributes the foreign keys copy. */
    public void setERIndex(ERIndex index) {
        if (rel().getERIndex() != null) {
            rel().getERIndex().removeERRelationship(rel());
        }
        rel().setERIndex(index);
        if (index != null) {
            index.addERRelationship(rel());
        }
    }

    public void setParent(EREntity parent) {
        setEndType(rel().getParentRelationshipEnd(), parent);
    }

    public void setChild(EREntity child) {
        setEndType(rel().getChildRelationshipEnd(), child);
    }

    private void setEndType(ERRelationshipEnd end, UClassifier type) {
        if (end == null) {
            return;
        }
        if (end.getType() != null) {
            end.getType().removeAssociationEnd(end);
        }
        end.setType(type);
        if (type != null) {
            type.addAssociationEnd(end);
        }
    }

    /** Removes the relationship and the foreign keys it copied into the child. */
    @Override
    public void remove() {
        removeForeignKeys();
        super.remove();
    }
}
