/*
 * Stores the property-only state on top of a structural feature; each setter calls modify() before
 * assigning its field, and isComposite and getNameAndType derive their results from the
 * aggregation and the inherited type and name.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

/**
 * Implementation of UProperty.
 */
public class UPropertyImp extends UStructuralFeatureImp implements UProperty {

    private static final long serialVersionUID = 1L;

    /** Empty unless set (the code generators read its body of every property). */
    private UExpression initialValue = new UExpression();
    /**
     * Null until set, so isComposite answers false by default.
     */
    private UAggregationKind aggregation;
    private boolean derived;

    @Override
    public UExpression getInitialValue() {
        return initialValue;
    }

    @Override
    public void setInitialValue(UExpression value) {
        modify();
        this.initialValue = value;
    }

    @Override
    public UAggregationKind getAggregation() {
        return aggregation;
    }

    @Override
    public void setAggregation(UAggregationKind aggregation) {
        modify();
        this.aggregation = aggregation;
    }

    @Override
    public boolean isComposite() {
        // False while no aggregation is set, since UKind.equals rejects null; true only for
        // COMPOSITE, not for AGGREGATE.
        return UAggregationKind.COMPOSITE.equals(aggregation);
    }

    @Override
    public boolean isDerived() {
        return derived;
    }

    @Override
    public void setDerived(boolean isDerived) {
        modify();
        this.derived = isDerived;
    }

    @Override
    public UAssociation getAssociation() {
        return association;
    }

    @Override
    public String getNameAndType() {
        UClassifier t = getType();
        // A property named size typed int gives "size:int"; with no type it gives just "size".
        return t == null ? getNameString() : getNameString() + ":" + t.getNameString();
    }

    /** The association of an association end (null for an attribute). */
    protected UAssociation association;
}
