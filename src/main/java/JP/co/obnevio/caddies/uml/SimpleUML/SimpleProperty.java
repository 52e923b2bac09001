package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Editing helper of a property (attribute, association end, port): initial value, aggregation,
 * whether its type is unknown, and the property-view parameters.
 */
public class SimpleProperty extends SimpleStructuralFeature {

    /** Tag that marks a property whose type is not known. */
    public static final String TYPE_UNKNOWN = "jude.is_type_unknown";

    public SimpleProperty() {
    }

    public SimpleProperty(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleProperty(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UProperty property() {
        return (UProperty) feature;
    }

    /**
     * Whether the type of the property is unknown (it keeps a placeholder type, or has none: the
     * callers read the type of a property whose type is not unknown).
     */
    public boolean isTypeUndefined() {
        return SimpleClassifier.isTagTrue(feature, TYPE_UNKNOWN)
            || feature instanceof UProperty && property().getType() == null;
    }

    public void setTypeUndefined(boolean undefined) {
        setTaggedValue(TYPE_UNKNOWN, String.valueOf(undefined));
    }

    /** Sets the type without touching the unknown-type mark. */
    public void setTypeSimple(UClassifier type) {
        super.setType(type);
    }

    /** Sets the type; a property given a type is no longer of unknown type. */
    @Override
    public void setType(UClassifier type) {
        super.setType(type);
        if (feature.getTaggedValue(TYPE_UNKNOWN) != null) {
            setTypeUndefined(false);
        }
    }

    /** The initial value as text ("" when none). */
    public String getInitialValue() {
        UExpression e = property().getInitialValue();
        return e == null || e.getBody() == null || e.getBody().getBody() == null ? "" : e.getBody().getBody();
    }

    public void setInitialValue(String value) {
        property().setInitialValue(new UExpression(new UUninterpreted(value == null ? "" : value)));
    }

    public void setInitialValue(UExpression value) {
        property().setInitialValue(value == null ? null : (UExpression) value.clone());
    }

    public UAggregationKind getAggregation() {
        return property().getAggregation();
    }

    public void setAggregation(UAggregationKind aggregation) {
        property().setAggregation(aggregation);
    }

    /** Sets the aggregation; composite makes the property a part. */
    public void setComposite(UAggregationKind aggregation) {
        property().setAggregation(aggregation);
    }

    /**
     * The connector ends attached to the property: those where it is the role and those that
     * reach a port through it.
     */
    public List getAllPartAndPortconnectorEnds() {
        List result = new ArrayList(property().getConnectorEnds());
        if (entityStore != null) {
            for (Iterator it = entityStore.entityIterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UConnectorEnd && ((UConnectorEnd) o).getPartWithPort() == property()
                        && !result.contains(o)) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    @Override
    public Map getParameters() {
        Map m = super.getParameters();
        m.put("i4", getInitialValue());
        m.put("t2", new TypeExpression(feature.getType(), feature.getMultiplicity()));
        m.put("i52", Boolean.valueOf(isTypeUndefined()));
        m.put("m1", getMultiplicityRangeString());
        return m;
    }

    /**
     * Besides the keys of every element: "i4" initial value, "t2" type (a TypeExpression with its
     * multiplicity, a classifier, or nothing for a type name), "i52" unknown type, "m1"
     * multiplicity text.
     */
    @Override
    public void setParameters(Map p) {
        super.setParameters(p);
        if (p == null) {
            return;
        }
        if (p.get("i4") instanceof String) {
            setInitialValue((String) p.get("i4"));
        } else if (p.get("i4") instanceof UExpression) {
            setInitialValue((UExpression) p.get("i4"));
        }
        Object t = p.get("t2");
        if (t instanceof TypeExpression) {
            TypeExpression te = (TypeExpression) t;
            if (te.getClassifier() != null) {
                setTypeSimple(te.getClassifier());
            }
            setMultiplicity(te.getMultiplicity());
        } else if (t instanceof UClassifier) {
            setTypeSimple((UClassifier) t);
        }
        if (p.get("i52") instanceof Boolean) {
            setTypeUndefined(((Boolean) p.get("i52")).booleanValue());
        }
        if (p.get("m1") != null) {
            setMultiplicity(p.get("m1").toString());
        } else if (p.get("m1") instanceof UMultiplicity) {
            setMultiplicity((UMultiplicity) p.get("m1"));
        }
        // the element drawing the property (its classifier, or the association of an end) shows the change
        UModelElement drawer = property() instanceof UAssociationEnd ? ((UAssociationEnd) property()).getAssociation()
                : property().getOwner();
        if (drawer != null) {
            EntityStore.markModified(drawer);
            drawer.setChanged();
        }
    }
}
