/*
 * Holds the state of an ER attribute. Every mutator calls the inherited modify() before it changes
 * a field. Two links are kept on both sides: setIdentifiedAttribute and setReferencedPrimaryKey
 * call changeInverse on the old and new targets, so those targets' identifiedInvList or
 * referencedForeignKeysList stays in step. The index list holds no duplicates, and isAK and
 * isNotNull are derived on each call from the indexes, the key flag and the constraints.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import java.util.List;

/**
 * Implementation of ERAttribute.
 */
public class ERAttributeImp extends UAttributeImp implements ERAttribute {

    private static final long serialVersionUID = 1L;

    /**
     * Also forces isNotNull() to true.
     */
    private boolean primaryKey;
    private boolean foreignKey;
    private ERAttribute identifiedAttribute;
    /**
     * Attributes whose identifiedAttribute is this one. Only changeInverse, called from their
     * setter, fills this list.
     */
    private List identifiedInvList = newList();
    private ERAttribute referencedPrimaryKey;
    /**
     * Attributes whose referencedPrimaryKey is this one, kept by changeInverse in the same way.
     */
    private List referencedForeignKeysList = newList();
    private ERRelationship referencedRelationship;
    private ERSubtypeRelationship subTypeForeignKeyInv;
    private List eRIndexesList = newList();
    private String lengthAndPrecision;
    private String defaultValue;

    @Override
    public boolean isPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(boolean primaryKey) {
        modify();
        this.primaryKey = primaryKey;
    }

    @Override
    public boolean isForeignKey() {
        return foreignKey;
    }

    @Override
    public void setForeignKey(boolean foreignKey) {
        modify();
        this.foreignKey = foreignKey;
    }

    @Override
    public boolean isNotNull() {
        // NOT NULL holds in three cases: the attribute is a primary key, it carries the NOT_NULL
        // constraint itself, or its type (for example a domain) carries it. With no type, only the
        // first two cases can apply.
        if (primaryKey || getConstraint(NOT_NULL) != null) {
            return true;
        }
        return getType() != null && getType().getConstraint(NOT_NULL) != null;
    }

    @Override
    public ERAttribute getIdentifiedAttribute() {
        return identifiedAttribute;
    }

    @Override
    public void setIdentifiedAttribute(ERAttribute attribute) {
        modify();
        // The old target drops this attribute before the new one adds it. Switching from A to B
        // therefore removes this from A's inverse list and appends it to B's. A null argument just
        // clears the link, and only ERAttributeImp targets have their lists updated.
        if (identifiedAttribute instanceof ERAttributeImp) {
            ((ERAttributeImp) identifiedAttribute).changeInverse(true, this, false);
        }
        this.identifiedAttribute = attribute;
        if (attribute instanceof ERAttributeImp) {
            ((ERAttributeImp) attribute).changeInverse(true, this, true);
        }
    }

    @Override
    public List getIdentifiedInv() {
        return identifiedInvList;
    }

    @Override
    public ERAttribute getReferencedPrimaryKey() {
        return referencedPrimaryKey;
    }

    @Override
    public void setReferencedPrimaryKey(ERAttribute primaryKey) {
        modify();
        // Same two-step update as setIdentifiedAttribute, applied to the target's
        // referencedForeignKeysList.
        if (referencedPrimaryKey instanceof ERAttributeImp) {
            ((ERAttributeImp) referencedPrimaryKey).changeInverse(false, this, false);
        }
        this.referencedPrimaryKey = primaryKey;
        if (primaryKey instanceof ERAttributeImp) {
            ((ERAttributeImp) primaryKey).changeInverse(false, this, true);
        }
    }

    @Override
    public List getReferencedForeignKeys() {
        return referencedForeignKeysList;
    }

    @Override
    public ERRelationship getReferencedRelationship() {
        return referencedRelationship;
    }

    @Override
    public void setReferencedRelationship(ERRelationship relationship) {
        modify();
        this.referencedRelationship = relationship;
    }

    @Override
    public ERSubtypeRelationship getSubTypeForeignKeyInv() {
        return subTypeForeignKeyInv;
    }

    @Override
    public void setSubTypeForeignKeyInv(ERSubtypeRelationship relationship) {
        modify();
        this.subTypeForeignKeyInv = relationship;
    }

    @Override
    public void removeReferencedSubtypeRelationship(ERSubtypeRelationship relationship) {
        // Compares by identity. Any other relationship leaves the field unchanged and does not
        // call modify().
        if (subTypeForeignKeyInv == relationship) {
            modify();
            subTypeForeignKeyInv = null;
        }
    }

    @Override
    public List getERIndexes() {
        return eRIndexesList;
    }

    @Override
    public void addERIndex(ERIndex index) {
        modify();
        // Adding an index that is already present changes nothing.
        if (!eRIndexesList.contains(index)) {
            eRIndexesList.add(index);
        }
    }

    @Override
    public void removeERIndex(ERIndex index) {
        modify();
        eRIndexesList.remove(index);
    }

    @Override
    public String getLengthAndPrecision() {
        return lengthAndPrecision;
    }

    @Override
    public void setLengthAndPrecision(String value) {
        modify();
        this.lengthAndPrecision = value;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(String value) {
        modify();
        this.defaultValue = value;
    }

    /** Name of the constraint that marks an attribute (or a domain) as NOT NULL. */
    public static final String NOT_NULL = "Not Null";

    /**
     * Keeps the inverse lists in step: the attributes identified by this one (identified true)
     * or the foreign keys that reference this primary key.
     */
    void changeInverse(boolean identified, ERAttribute other, boolean add) {
        // Removes first and adds after. A repeated add therefore leaves a single entry, moved to
        // the end, and a remove of an absent attribute is harmless.
        modify();
        List list = identified ? identifiedInvList : referencedForeignKeysList;
        list.remove(other);
        if (add) {
            list.add(other);
        }
    }

    /** Whether the attribute is part of an alternate key (a unique index, as EREntity.getAKs() reads it). */
    @Override
    public boolean isAK() {
        // True as soon as any of its indexes is unique. Every list entry is cast to ERIndex.
        for (Object o : eRIndexesList) {
            if (((ERIndex) o).isUnique()) {
                return true;
            }
        }
        return false;
    }
}
