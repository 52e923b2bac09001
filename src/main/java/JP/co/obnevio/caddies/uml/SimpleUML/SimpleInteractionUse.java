/*
 * Creates and edits an interaction use, a fragment in one interaction that refers to another and
 * covers a set of lifelines. Creation goes through the inherited createFragment, and coverage
 * edits go through addCovered and removeAllCovered, so the use and each role stay in step.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of an interaction use (a reference to another interaction).
 */
public class SimpleInteractionUse extends SimpleInteractionFragment {

    public SimpleInteractionUse() {
    }

    public SimpleInteractionUse(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleInteractionUse(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    private UInteractionUse use() {
        return (UInteractionUse) modelElement;
    }

    /** Creates an interaction use in the interaction. */
    public UInteractionUse createInteractionUse(UInteraction interaction) {
        // The cast holds because createFragment returns the element it is given.
        return (UInteractionUse) createFragment(new UInteractionUseImp(), interaction);
    }

    /** Creates an interaction use in the interaction that refers to another and covers the lifelines. */
    public UInteractionUse createInteractionUse(UInteraction interaction, UInteraction refersTo, List covered) {
        UInteractionUse u = createInteractionUse(interaction);
        setRefersto(refersTo);
        // Items that are not classifier roles are skipped. The list itself must not be null.
        for (Iterator it = covered.iterator(); it.hasNext();) {
            Object r = it.next();
            if (r instanceof UClassifierRole) {
                addCovered((UClassifierRole) r);
            }
        }
        return u;
    }

    public void setRefersto(UInteraction interaction) {
        use().setRefersTo(interaction);
    }

    public void setArgument(String argument) {
        use().setArgument(argument);
    }

    /** Makes the use cover exactly the lifelines shown by the given presentations. */
    public void setNewCovered(List presentations) {
        // Clears the current coverage first, so the result is exactly the listed roles rather than
        // a merge. An empty list leaves nothing covered.
        removeAllCovered();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object p = it.next();
            // Each item may be a presentation, whose model is used, or a model element itself. For
            // example, two lifeline presentations plus one whose model is not a classifier role
            // cover just the two roles.
            Object m = p instanceof IUPresentation ? ((IUPresentation) p).getModel() : p;
            if (m instanceof UClassifierRole) {
                addCovered((UClassifierRole) m);
            }
        }
    }
}
