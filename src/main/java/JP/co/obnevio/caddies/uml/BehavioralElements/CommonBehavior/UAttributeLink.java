/*
 * Declares a slot that binds an attribute to a value expression for one instance, with a getter
 * and setter for each of the three references.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

/**
 * UAttributeLink.
 */
public interface UAttributeLink extends UModelElement {

    UAttribute getAttribute();

    void setAttribute(UAttribute attribute);

    UInstance getInstance();

    void setInstance(UInstance instance);

    UExpression getValue();

    void setValue(UExpression value);
}
