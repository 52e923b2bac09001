package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

/**
 * Editing helper of a slot (the value of an attribute in an instance).
 */
public class SimpleAttributeLink extends SimpleModelElement {

    public SimpleAttributeLink() {
    }

    public SimpleAttributeLink(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleAttributeLink(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Sets the attribute whose value the slot holds. */
    public void setAttribute(UAttribute attribute) {
        ((UAttributeLink) modelElement).setAttribute(attribute);
    }

    /** Sets the value of the slot. */
    public void setValue(String value) {
        ((UAttributeLink) modelElement).setValue(new JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression(
                new JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted(value == null ? "" : value)));
    }
}
