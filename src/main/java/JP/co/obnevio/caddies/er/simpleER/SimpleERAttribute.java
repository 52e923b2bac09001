package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERAttributeImp;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of an ER attribute: primary and foreign keys, the attribute a foreign key was
 * copied from, keys merged with each other, indexes.
 */
public class SimpleERAttribute extends SimpleAttribute {

    public SimpleERAttribute() {
    }

    public SimpleERAttribute(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleERAttribute(EntityStore entityStore, UModelElement attribute) {
        super(entityStore, attribute);
    }

    private ERAttribute attr() {
        return (ERAttribute) feature;
    }

    /** Creates an attribute of the entity typed by the domain (or data type). */
    public ERAttribute createERAttribute(EREntity entity, String name, UClassifier type) {
        return (ERAttribute) newAttribute(new ERAttributeImp(), entity, type, name);
    }

    /** Creates an attribute next to the brother attribute (after it, or before it). */
    public ERAttribute createBrotherERAttribute(ERAttribute brother, UClassifier type, String name, boolean after) {
        UClassifier owner = brother.getOwner();
        ERAttribute a = createERAttribute((EREntity) owner, name, type);
        placeNextTo(owner, a, brother, after);
        return a;
    }

    /**
     * Puts the attribute into or takes it out of the primary key of its entity; the foreign keys
     * of the entity's children follow (see {@link #adjustFKs()}).
     */
    public void setPrimaryKey(boolean primaryKey) {
        boolean changed = attr().isPrimaryKey() != primaryKey;
        attr().setPrimaryKey(primaryKey);
        if (changed) {
            adjustFKs();
        }
    }

    public void setForeignKey(boolean foreignKey) {
        attr().setForeignKey(foreignKey);
    }

    public void setReferencedPrimaryKey(ERAttribute primaryKey) {
        attr().setReferencedPrimaryKey(primaryKey);
    }

    public void setSubTypeForeignKeyInv(ERSubtypeRelationship relationship) {
        attr().setSubTypeForeignKeyInv(relationship);
    }

    /** The default value (from the initial value). */
    public String getDefault() {
        return getInitialValue();
    }

    public String getLengthAndPrecision() {
        String v = attr().getLengthAndPrecision();
        return v == null ? "" : v;
    }

    /** The attributes merged into (identified with) the given attribute. */
    public static List getIdentifiedInv(ERAttribute attribute) {
        return new ArrayList(attribute.getIdentifiedInv());
    }

    /** The primary key a foreign key was first copied from (the attribute itself for a plain key). */
    static ERAttribute sourceKey(ERAttribute a) {
        ERAttribute k = a;
        List seen = new ArrayList();
        while (k.getReferencedPrimaryKey() != null && !seen.contains(k)) {
            seen.add(k);
            k = k.getReferencedPrimaryKey();
        }
        return k;
    }

    /**
     * The keys in the same entity as the attribute that come from the same source primary key
     * (with includeSelf also the attribute itself).
     */
    public static List getKeysWithSameSourcePk(ERAttribute attribute, boolean includeSelf) {
        List result = new ArrayList();
        ERAttribute source = sourceKey(attribute);
        UClassifier owner = attribute.getOwner();
        if (owner == null) {
            return result;
        }
        for (Iterator it = owner.getStructuralFeatures().iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof ERAttribute && (includeSelf || f != attribute) && sourceKey((ERAttribute) f) == source) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Foreign keys of one entity that come from the same source primary key are merged: each
     * later one is identified with the first.
     */
    public static void checkKeysWithSameSourcePk(List keys) {
        for (Iterator it = keys.iterator(); it.hasNext();) {
            ERAttribute k = (ERAttribute) it.next();
            if (k.getIdentifiedAttribute() != null) {
                continue;
            }
            List same = getKeysWithSameSourcePk(k, false);
            for (Iterator s = same.iterator(); s.hasNext();) {
                ERAttribute other = (ERAttribute) s.next();
                if (other.getIdentifiedAttribute() == null && other != k
                        && k.getOwner().getStructuralFeatures().indexOf(other)
                        < k.getOwner().getStructuralFeatures().indexOf(k)) {
                    k.setIdentifiedAttribute(other);
                    break;
                }
            }
        }
    }

    /**
     * Before a key is removed: the keys merged into it are separated from it again; with remove
     * true they are removed as well.
     */
    public static void resetIdentifiedAttribute(ERAttribute attribute, boolean remove) {
        Object[] identified = attribute.getIdentifiedInv().toArray();
        for (int i = 0; i < identified.length; i++) {
            ERAttribute a = (ERAttribute) identified[i];
            a.setIdentifiedAttribute(null);
        }
        if (attribute.getIdentifiedAttribute() != null) {
            attribute.setIdentifiedAttribute(null);
        }
    }

    /**
     * Brings the foreign keys in line with this key: when it is a primary key, every child and subtype of its
     * entity has a foreign key copied from it; when it is not, the foreign keys copied from it are
     * removed.
     */
    public void adjustFKs() {
        ERAttribute pk = attr();
        if (!pk.isPrimaryKey()) {
            Object[] fks = pk.getReferencedForeignKeys().toArray();
            for (int i = 0; i < fks.length; i++) {
                ERAttribute fk = (ERAttribute) fks[i];
                new SimpleERAttribute(entityStore, fk).removeMoveFeatureRelations();
                removeWithCopies(entityStore, fk);
            }
            return;
        }
        if (!(pk.getOwner() instanceof EREntity)) {
            return;
        }
        EREntity owner = (EREntity) pk.getOwner();
        for (Iterator it = owner.getChildrenRelationships().iterator(); it.hasNext();) {
            ERRelationship r = (ERRelationship) it.next();
            // a key that came round a cycle of relationships to the entity it started from
            if (r.isMultiToMulti() || r.getChild() == null || sourceKey(pk).getOwner() == r.getChild()) {
                continue;
            }
            boolean present = false;
            for (Iterator f = r.getFKs().iterator(); f.hasNext();) {
                if (((ERAttribute) f.next()).getReferencedPrimaryKey() == pk) {
                    present = true;
                }
            }
            if (!present) {
                SimpleERRelationship.addForeignKey(entityStore, r, pk, r.getChild());
                checkKeysWithSameSourcePk(r.getFKs());
            }
        }
        for (Iterator it = owner.getSpecializations().iterator(); it.hasNext();) {
            Object g = it.next();
            if (g instanceof ERSubtypeRelationship) {
                new SimpleERSubtypeRelationship(entityStore, (ERSubtypeRelationship) g).copyKeys();
                checkKeysWithSameSourcePk(((ERSubtypeRelationship) g).getSubTypeFKs());
            }
        }
    }

    /** Renames the attribute; the foreign keys copied from it that still have its name follow. */
    @Override
    public void setName(String name) {
        String old = getName();
        super.setName(name);
        if (attr().getOwner() != null) { // the entity redraws its rows, also on undo
            EntityStore.markModified(attr().getOwner());
            attr().getOwner().setChanged();
        }
        for (Iterator it = attr().getReferencedForeignKeys().iterator(); it.hasNext();) {
            SimpleERAttribute copy = new SimpleERAttribute(entityStore, (ERAttribute) it.next());
            if (copy.getName().equals(old)) {
                copy.setName(name);
            }
        }
    }

    /** Sets the physical name; the foreign keys copied from it that still have its physical name follow. */
    @Override
    public void setAlias3(String alias) {
        String old = getAlias3();
        super.setAlias3(alias);
        for (Iterator it = attr().getReferencedForeignKeys().iterator(); it.hasNext();) {
            SimpleERAttribute copy = new SimpleERAttribute(entityStore, (ERAttribute) it.next());
            if (copy.getAlias3().equals(old)) {
                copy.setAlias3(alias);
            }
        }
    }

    /** Removes the foreign key after the foreign keys copied from it further down, and theirs. */
    static void removeWithCopies(EntityStore store, ERAttribute fk) {
        Object[] copies = fk.getReferencedForeignKeys().toArray();
        for (int i = 0; i < copies.length; i++) {
            new SimpleERAttribute(store, (ERAttribute) copies[i]).removeMoveFeatureRelations();
            removeWithCopies(store, (ERAttribute) copies[i]);
        }
        new SimpleAttribute(store, fk).remove();
    }

    /** Removes the attribute after the foreign keys copied from it, all the way down. */
    @Override
    public void remove() {
        removeMoveFeatureRelations();
        removeWithCopies(entityStore, attr());
    }

    /** Clears the key relations of the attribute (it is moved to another entity). */
    public void removeMoveFeatureRelations() {
        ERAttribute a = attr();
        resetIdentifiedAttribute(a, false);
        if (a.getReferencedRelationship() != null) {
            a.getReferencedRelationship().removeFK(a);
            a.setReferencedRelationship(null);
        }
        if (a.getSubTypeForeignKeyInv() != null) {
            a.getSubTypeForeignKeyInv().removeSubTypeFK(a);
            a.setSubTypeForeignKeyInv(null);
        }
        a.setReferencedPrimaryKey(null);
        a.setForeignKey(false);
    }

    /** Takes the attribute out of all indexes of its entity. */
    public void removeAllIndexes() {
        Object[] indexes = attr().getERIndexes().toArray();
        for (int i = 0; i < indexes.length; i++) {
            ERIndex index = (ERIndex) indexes[i];
            index.removeERAttribute(attr());
            attr().removeERIndex(index);
        }
    }

    /** Separates the attributes from the key they were merged with. */
    public static void releaseIdentifiedInv(List attributes) {
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            ((ERAttribute) it.next()).setIdentifiedAttribute(null);
        }
    }
}
