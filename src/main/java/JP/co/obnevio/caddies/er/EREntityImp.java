/*
 * Implements the entity. getPrimaryKeys, getNonPrimaryKeys and getForeignKeys filter
 * getStructuralFeatures() afresh on each call. getAKs filters the shared index list, and the
 * relationship lists are gathered from the association ends. Only the type and the index list are
 * stored, and their mutators call modify() first.
 */
package JP.co.obnevio.caddies.er;

import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import java.util.List;

/**
 * Implementation of EREntity.
 */
public class EREntityImp extends UClassifierImp implements EREntity {

    private static final long serialVersionUID = 1L;

    private String type;
    private List eRIndexesList = newList();

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        modify();
        this.type = type;
    }

    @Override
    public List getPrimaryKeys() {
        // Each call builds a new list in feature order and skips features that are not ER
        // attributes. Together with getNonPrimaryKeys this splits the ER attributes into two
        // disjoint sets.
        List result = new ArrayList();
        for (Iterator it = getStructuralFeatures().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ERAttribute && ((ERAttribute) o).isPrimaryKey()) {
                result.add(o);
            }
        }
        return result;
    }

    @Override
    public List getNonPrimaryKeys() {
        List result = new ArrayList();
        for (Iterator it = getStructuralFeatures().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ERAttribute && !((ERAttribute) o).isPrimaryKey()) {
                result.add(o);
            }
        }
        return result;
    }

    @Override
    public List getForeignKeys() {
        // The foreign key flag is separate from the primary key flag, so an identifying column can
        // appear both here and in getPrimaryKeys().
        List result = new ArrayList();
        for (Iterator it = getStructuralFeatures().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ERAttribute && ((ERAttribute) o).isForeignKey()) {
                result.add(o);
            }
        }
        return result;
    }

    /** The alternate keys: the unique indexes (the SQL export writes one UNIQUE constraint for each). */
    @Override
    public List getAKs() {
        List result = new ArrayList();
        for (Iterator it = eRIndexesList.iterator(); it.hasNext();) {
            ERIndex index = (ERIndex) it.next();
            if (index.isUnique()) {
                result.add(index);
            }
        }
        return result;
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
    public boolean hasNamedERIndex(UName name) {
        // A null name gives n = null, and equals(null) is false, so the answer is then false.
        // Otherwise each index name is compared exactly.
        String n = name == null ? null : name.getName();
        for (Iterator it = eRIndexesList.iterator(); it.hasNext();) {
            if (((ERIndex) it.next()).getNameString().equals(n)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List getChildrenRelationships() {
        List result = new ArrayList();
        // The contains check lists a relationship once even when the entity holds two of its ends.
        // A relationship from the entity to itself appears both here and in
        // getParentRelationships().
        for (Iterator it = getAssociationEnds().iterator(); it.hasNext();) {
            Object a = ((UAssociationEnd) it.next()).getAssociation();
            if (a instanceof ERRelationship && ((ERRelationship) a).getParent() == this && !result.contains(a)) {
                result.add(a);
            }
        }
        return result;
    }

    @Override
    public List getParentRelationships() {
        List result = new ArrayList();
        for (Iterator it = getAssociationEnds().iterator(); it.hasNext();) {
            Object a = ((UAssociationEnd) it.next()).getAssociation();
            if (a instanceof ERRelationship && ((ERRelationship) a).getChild() == this && !result.contains(a)) {
                result.add(a);
            }
        }
        return result;
    }
}
