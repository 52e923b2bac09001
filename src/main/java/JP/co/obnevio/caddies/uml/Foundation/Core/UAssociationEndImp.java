/*
 * Adds navigability, qualifiers and opposite-end lookup to the property implementation, using the
 * association reference it inherits. The opposite end is found by scanning that association's
 * connections. The owner and composite answers are both derived from it, so they change when the
 * association's connection list changes.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of UAssociationEnd.
 */
public class UAssociationEndImp extends UPropertyImp implements UAssociationEnd {

    private static final long serialVersionUID = 1L;

    private String navigableType;
    private List qualifiersList = newList();

    @Override
    public void setAssociation(UAssociation association) {
        // Does not add this end to the association's connections; getOppositeAssociationEnd only
        // finds ends that are in that list.
        modify();
        this.association = association;
    }

    @Override
    public String getNavigableType() {
        return navigableType;
    }

    @Override
    public void setNavigableType(String navigableType) {
        modify();
        this.navigableType = navigableType;
    }

    @Override
    public boolean isNavigable() {
        // Exact, case-sensitive match; null or any other string, such as "Navigable", gives false.
        return "navigable".equals(navigableType);
    }

    @Override
    public UAssociationEnd getOppositeAssociationEnd() {
        if (association == null) {
            return null;
        }
        // Returns the first connection that is not this same object: for [a, b] it returns b from
        // a and a from b, for [a, b, c] called on a it returns b, and with only this end it
        // returns null.
        for (Iterator it = association.getConnections().iterator(); it.hasNext();) {
            UAssociationEnd end = (UAssociationEnd) it.next();
            if (end != this) {
                return end;
            }
        }
        return null;
    }

    @Override
    public List getQualifiers() {
        return qualifiersList;
    }

    @Override
    public void addQualifier(UAttribute qualifier) {
        modify();
        if (!qualifiersList.contains(qualifier)) {
            qualifiersList.add(qualifier);
        }
    }

    @Override
    public void removeQualifier(UAttribute qualifier) {
        modify();
        qualifiersList.remove(qualifier);
    }

    @Override
    public void removeAllQualifiers() {
        modify();
        qualifiersList.clear();
    }

    /**
     * The owner of an association end is the classifier at the other end (the classifier that
     * has this end as a property).
     */
    @Override
    public UClassifier getOwner() {
        // An owner set on the property wins; only when it is null is the owner taken from the
        // opposite end's type, and with no opposite end the result is null.
        UClassifier explicit = super.getOwner();
        if (explicit != null) {
            return explicit;
        }
        UAssociationEnd opposite = getOppositeAssociationEnd();
        return opposite == null ? null : opposite.getType();
    }

    /** An end is composite (a part of its owner) when the owner's end has composite aggregation. */
    @Override
    public boolean isComposite() {
        UAssociationEnd opposite = getOppositeAssociationEnd();
        return opposite != null && JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind.COMPOSITE.equals(opposite.getAggregation());
    }
}
