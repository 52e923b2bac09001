/*
 * Holds a slot's attribute, owning instance and value in three fields, and each setter replaces
 * its field after calling modify(). setInstance only records the instance and does not call
 * UInstance.addSlot. UInstanceImp.addSlot in turn does not set the slot's instance, so both calls
 * are needed for a two-way link.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

/**
 * Implementation of UAttributeLink.
 */
public class UAttributeLinkImp extends UModelElementImp implements UAttributeLink {

    private static final long serialVersionUID = 1L;

    private UAttribute attribute;
    private UInstance instance;
    private UExpression value;

    @Override
    public UAttribute getAttribute() {
        return attribute;
    }

    @Override
    public void setAttribute(UAttribute attribute) {
        modify();
        this.attribute = attribute;
    }

    @Override
    public UInstance getInstance() {
        return instance;
    }

    @Override
    public void setInstance(UInstance instance) {
        modify();
        this.instance = instance;
    }

    @Override
    public UExpression getValue() {
        return value;
    }

    @Override
    public void setValue(UExpression value) {
        modify();
        this.value = value;
    }
}
