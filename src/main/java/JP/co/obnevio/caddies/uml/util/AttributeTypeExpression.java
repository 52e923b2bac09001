package JP.co.obnevio.caddies.uml.util;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * The type of an attribute (a classifier and the attribute's multiplicity), as set from a
 * property view.
 */
public class AttributeTypeExpression extends TypeExpression {

    private static final long serialVersionUID = 1L;

    public AttributeTypeExpression(UClassifier classifier, UMultiplicity multiplicity) {
        super(classifier, multiplicity);
    }
}
