/*
 * Contract of a tagged value: a tag name, an uninterpreted value, and the model element that owns
 * it.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

/**
 * UTaggedValue.
 */
public interface UTaggedValue extends UModelElement {

    UName getTag();

    void setTag(UName tag);

    UUninterpreted getValue();

    void setValue(UUninterpreted value);

    UModelElement getInvTaggedValue();

    void setInvTaggedValue(UModelElement element);
}
