/*
 * Extends the structural feature with an initial value, an aggregation kind, a derived flag, an
 * association and a name-with-type text.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

/**
 * UProperty.
 */
public interface UProperty extends UStructuralFeature, UConnectableElement {

    UExpression getInitialValue();

    void setInitialValue(UExpression value);

    UAggregationKind getAggregation();

    void setAggregation(UAggregationKind aggregation);

    boolean isComposite();

    boolean isDerived();

    void setDerived(boolean isDerived);

    UAssociation getAssociation();

    /**
     * Name alone when untyped, otherwise name, colon and type name.
     */
    String getNameAndType();
}
