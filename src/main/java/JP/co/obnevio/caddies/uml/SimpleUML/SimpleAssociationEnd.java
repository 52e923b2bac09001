package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.util.List;
import java.util.Map;

/**
 * Editing helper of an association end: navigability, qualifiers, the opposite end, and parts
 * (an association end of a composite association, seen from the whole).
 */
public class SimpleAssociationEnd extends SimpleProperty {

    public static final String NAVIGABLE = "navigable";
    public static final String NON_NAVIGABLE = "non navigable";
    public static final String UNSPECIFIED_NAVIGABLE = "unspecified navigable";

    public SimpleAssociationEnd() {
    }

    public SimpleAssociationEnd(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleAssociationEnd(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UAssociationEnd end() {
        return (UAssociationEnd) feature;
    }

    /** The other end of the association of the end. */
    public static UAssociationEnd getOppositeAssociationEnd(UAssociationEnd end) {
        return end == null ? null : end.getOppositeAssociationEnd();
    }

    public String getNavigableType() {
        String n = end().getNavigableType();
        return n == null ? UNSPECIFIED_NAVIGABLE : n;
    }

    public void setNavigableType(String navigableType) {
        end().setNavigableType(navigableType);
    }

    public void setNavigable(boolean navigable) {
        end().setNavigableType(navigable ? NAVIGABLE : NON_NAVIGABLE);
    }

    /** Whether the type of the opposite end is unknown. */
    public boolean isOppositeTypeUndefined() {
        UAssociationEnd opp = end().getOppositeAssociationEnd();
        return opp != null && SimpleClassifier.isTagTrue(opp, TYPE_UNKNOWN);
    }

    /**
     * Besides the keys of a property: "n9" the navigable type and "a9" the aggregation (the
     * association end tabs of the property view edit them).
     */
    @Override
    public Map getParameters() {
        Map m = super.getParameters();
        m.put("n9", getNavigableType());
        m.put("a9", getAggregation() == null ? UAggregationKind.NONE : getAggregation());
        return m;
    }

    /** Applies the keys of a property, "n9" and "a9"; an aggregated end leaves the other end plain. */
    @Override
    public void setParameters(Map p) {
        super.setParameters(p);
        if (p == null) {
            return;
        }
        if (p.get("n9") instanceof String) {
            setNavigableType((String) p.get("n9"));
        }
        if (p.get("a9") instanceof UAggregationKind && !p.get("a9").equals(getAggregation())) {
            UAssociationEnd opposite = end().getOppositeAssociationEnd();
            if (opposite != null && !UAggregationKind.NONE.equals(p.get("a9"))) {
                new SimpleAssociationEnd(entityStore, opposite).setAggregation(UAggregationKind.NONE);
            }
            setAggregation((UAggregationKind) p.get("a9"));
        }
    }

    /** Adds a qualifier (an attribute owned by the end). */
    public void addQualifier(UAttribute qualifier) {
        end().addQualifier(qualifier);
        qualifier.setAssociationEnd(end());
    }

    /** Removes all qualifiers of the end (and takes them out of the store). */
    public void removeAllQualifier() {
        Object[] qs = end().getQualifiers().toArray();
        for (int i = 0; i < qs.length; i++) {
            UAttribute q = (UAttribute) qs[i];
            end().removeQualifier(q);
            new SimpleAttribute(entityStore, q).remove();
        }
    }

    /** Moves the qualifier one place towards the front. */
    public void upAttribute(UAttribute qualifier) {
        moveQualifier(qualifier, -1);
    }

    /** Moves the qualifier one place towards the end. */
    public void downAttribute(UAttribute qualifier) {
        moveQualifier(qualifier, 1);
    }

    private void moveQualifier(UAttribute qualifier, int delta) {
        List qs = end().getQualifiers();
        int i = qs.indexOf(qualifier);
        int j = i + delta;
        if (i < 0 || j < 0 || j >= qs.size()) {
            return;
        }
        Object[] all = qs.toArray();
        Object t = all[i];
        all[i] = all[j];
        all[j] = t;
        end().removeAllQualifiers();
        for (int k = 0; k < all.length; k++) {
            end().addQualifier((UAttribute) all[k]);
        }
    }

    /**
     * Creates a part of the owner whose type is not known yet: a composite association from the
     * owner to itself whose part end is marked as of unknown type. Returns the part end.
     */
    public UAssociationEnd createPart(UClassifier owner) {
        UAssociationEnd part = createPart(null, owner, owner);
        setTypeUndefined(true);
        return part;
    }

    /**
     * Creates a part of the owner typed by the part type: a composite association in the
     * namespace (the owner's namespace when null) whose whole end is the owner. Returns the part
     * end, which becomes the element of this helper.
     */
    public UAssociationEnd createPart(UNamespace namespace, UClassifier partType, UClassifier owner) {
        UNamespace ns = namespace != null ? namespace : owner.getNamespace();
        SimpleAssociation sa = new SimpleAssociation(entityStore);
        UAssociation a = sa.createAssociation(ns, new UClassifier[] {owner, partType});
        UAssociationEnd whole = a.getConnection(0);
        UAssociationEnd part = a.getConnection(1);
        whole.setAggregation(UAggregationKind.COMPOSITE);
        part.setNavigableType(NAVIGABLE);
        setElement(part);
        return part;
    }

    /**
     * Creates a part that the whole does not own (an external part): an association in the
     * namespace whose whole end is not composite. Returns the part end.
     */
    public UAssociationEnd createExternalPart(UNamespace namespace, UClassifier partType, UClassifier whole) {
        UAssociationEnd part = createPart(namespace, partType, whole);
        UAssociationEnd wholeEnd = part.getOppositeAssociationEnd();
        if (wholeEnd != null) {
            wholeEnd.setAggregation(UAggregationKind.NONE);
        }
        return part;
    }
}
