package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

/**
 * Implementation of UTaggedValue.
 */
public class UTaggedValueImp extends UModelElementImp implements UTaggedValue {

    private static final long serialVersionUID = 1L;

    private UName tag;
    private UUninterpreted value;
    private UModelElement invTaggedValue;

    @Override
    public UName getTag() {
        return tag;
    }

    @Override
    public void setTag(UName tag) {
        modify();
        this.tag = tag;
    }

    @Override
    public UUninterpreted getValue() {
        return value;
    }

    @Override
    public void setValue(UUninterpreted value) {
        modify();
        this.value = value;
    }

    @Override
    public UModelElement getInvTaggedValue() {
        return invTaggedValue;
    }

    @Override
    public void setInvTaggedValue(UModelElement element) {
        modify();
        this.invTaggedValue = element;
    }
}
