/*
 * Stores the tag, the value and the owning element of a tagged value. Changes to the tag or the
 * value go through modifyWithElement, which also marks the owner modified and changed. Call
 * setInvTaggedValue before setTag or setValue; otherwise the owner is not marked.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.golf.model.EntityStore;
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
        // Marks the owner known at call time, so a tagged value not yet attached marks only
        // itself.
        modifyWithElement();
        this.tag = tag;
    }

    @Override
    public UUninterpreted getValue() {
        return value;
    }

    @Override
    public void setValue(UUninterpreted value) {
        modifyWithElement();
        this.value = value;
    }

    /**
     * A tagged value is shown with its element (in its views and on diagrams): a change of its
     * tag or value marks the element changed too.
     */
    private void modifyWithElement() {
        modify();
        // A tagged value with no owner marks just itself.
        if (invTaggedValue != null) {
            EntityStore.markModified(invTaggedValue);
            invTaggedValue.setChanged();
        }
    }

    @Override
    public UModelElement getInvTaggedValue() {
        return invTaggedValue;
    }

    @Override
    public void setInvTaggedValue(UModelElement element) {
        // Only this tagged value is marked here; neither the old nor the new owner is.
        modify();
        this.invTaggedValue = element;
    }
}
