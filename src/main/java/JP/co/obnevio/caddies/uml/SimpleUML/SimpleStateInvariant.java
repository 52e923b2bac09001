/*
 * Builds a state invariant: createFragment places a new UStateInvariantImp in the interaction, and
 * addCovered then records the given lifeline.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariantImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Editing helper of a state invariant of a lifeline.
 */
public class SimpleStateInvariant extends SimpleInteractionFragment {

    public SimpleStateInvariant() {
    }

    public SimpleStateInvariant(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleStateInvariant(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /** Creates a state invariant in the interaction on the lifeline. */
    public UStateInvariant createStateInvariant(UInteraction interaction, UClassifierRole lifeline) {
        UStateInvariant s = (UStateInvariant) createFragment(new UStateInvariantImp(), interaction);
        // A null lifeline is allowed: the invariant is still created in the interaction, but
        // addCovered is skipped and no lifeline is recorded.
        if (lifeline != null) {
            addCovered(lifeline);
        }
        return s;
    }
}
