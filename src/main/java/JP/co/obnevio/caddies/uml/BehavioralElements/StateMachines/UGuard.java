/*
 * Declares a guard as an expression plus a reference to the transition it belongs to.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

/**
 * UGuard.
 */
public interface UGuard extends UModelElement {

    UExpression getExpression();

    void setExpression(UExpression expression);

    UTransition getTransition();

    void setTransition(UTransition transition);
}
