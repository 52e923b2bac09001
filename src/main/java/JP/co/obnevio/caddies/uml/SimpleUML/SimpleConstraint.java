/*
 * Creates constraints and keeps their body text in step with their name. Creation registers the
 * new constraint in the store, makes it this helper's current element, gives it an empty
 * uninterpreted body, and links it both ways with each constrained element. A later rename
 * replaces the body with the new name.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

/**
 * Editing helper of a constraint; its text is both its name and its body.
 */
public class SimpleConstraint extends SimpleModelElement {

    public SimpleConstraint() {
    }

    public SimpleConstraint(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleConstraint(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a constraint on the element. */
    public UConstraint createConstraint(UModelElement constrained) {
        return createConstraint(new UConstraintImp(), new UModelElement[] {constrained});
    }

    /** Makes the new constraint (of any kind) constrain the elements. */
    protected UConstraint createConstraint(UConstraintImp c, UModelElement[] constrained) {
        // setElement makes later calls on this helper, such as setName, act on the new constraint.
        addEntity(c);
        setElement(c);
        c.setBody(new UExpression(new UUninterpreted("")));
        for (int i = 0; i < constrained.length; i++) {
            // Null entries are skipped, so {from, null} gives a constraint on one element. Each
            // link is recorded on both sides so either element can find the other.
            if (constrained[i] != null) {
                c.addConstrainedElement(constrained[i]);
                constrained[i].addConstraint(c);
            }
        }
        return c;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        ((UConstraint) modelElement).setBody(new UExpression(new UUninterpreted(name == null ? "" : name)));
    }
}
