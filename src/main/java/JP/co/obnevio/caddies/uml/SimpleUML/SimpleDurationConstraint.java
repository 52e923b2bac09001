package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraintImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Editing helper of a duration constraint between two messages of a sequence diagram.
 */
public class SimpleDurationConstraint extends SimpleConstraint {

    public SimpleDurationConstraint() {
    }

    public SimpleDurationConstraint(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleDurationConstraint(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a duration constraint between the two messages. */
    public UDurationConstraint createDurationConstraint(UMessage from, UMessage to) {
        return (UDurationConstraint) createConstraint(new UDurationConstraintImp(), new UModelElement[] {from, to});
    }
}
