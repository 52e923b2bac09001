/*
 * Declares an argument as a value expression paired with a reference to the action it belongs to.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

/**
 * UArgument.
 */
public interface UArgument extends UModelElement {

    UExpression getValue();

    void setValue(UExpression value);

    UAction getAction();

    void setAction(UAction action);
}
