/*
 * Declares a constraint with an expression body and a list of the model elements it constrains,
 * which can be added to and removed from.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import java.util.List;

/**
 * UConstraint.
 */
public interface UConstraint extends UModelElement {

    UExpression getBody();

    void setBody(UExpression body);

    List getConstrainedElements();

    void addConstrainedElement(UModelElement element);

    void removeConstrainedElement(UModelElement element);
}
