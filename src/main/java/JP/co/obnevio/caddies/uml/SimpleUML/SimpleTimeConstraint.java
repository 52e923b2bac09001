package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Editing helper of a time constraint of a sequence diagram.
 */
public class SimpleTimeConstraint extends SimpleConstraint {

    public SimpleTimeConstraint() {
    }

    public SimpleTimeConstraint(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleTimeConstraint(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a time constraint on the element (a message). */
    public UTimeConstraint createTimeConstraint(UModelElement constrained) {
        return (UTimeConstraint) createConstraint(new UTimeConstraintImp(), new UModelElement[] {constrained});
    }
}
