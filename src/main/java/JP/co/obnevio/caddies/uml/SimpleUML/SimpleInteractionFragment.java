/*
 * Edits the links of an interaction fragment and writes each one to both sides: the lifelines
 * (classifier roles) it covers, the enclosing interaction set at creation, and the enclosing
 * operand. Subclasses create their concrete fragment through createFragment, which registers the
 * element with no namespace and hands it back cast to a fragment.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * Editing helper of an interaction fragment: the lifelines it covers and the operand or
 * interaction it is in.
 */
public class SimpleInteractionFragment extends SimpleModelElement {

    public SimpleInteractionFragment() {
    }

    public SimpleInteractionFragment(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleInteractionFragment(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    protected UInteractionFragment fragment() {
        return (UInteractionFragment) modelElement;
    }

    /** Makes the new fragment (of any kind) part of the interaction. */
    protected UInteractionFragment createFragment(UModelElementImp f, UInteraction interaction) {
        // The fragment gets no namespace. With a null interaction it is created unattached to any
        // interaction.
        createElement(f, null);
        UInteractionFragment frag = (UInteractionFragment) f;
        if (interaction != null) {
            frag.setEnclosingInteraction(interaction);
            interaction.addFragment(frag);
        }
        return frag;
    }

    public void addCovered(UClassifierRole role) {
        // Writes the role on the fragment and the fragment on the role, so either side can be
        // navigated to the other.
        fragment().addCovered(role);
        role.addConveredBy(fragment());
    }

    public void removeAllCovered() {
        // Uses an array copy because each pass removes from the covered collection.
        Object[] roles = fragment().getCovereds().toArray();
        for (int i = 0; i < roles.length; i++) {
            fragment().removeCovered((UClassifierRole) roles[i]);
            ((UClassifierRole) roles[i]).removeConveredBy(fragment());
        }
    }

    /** Moves the fragment into the operand (null: into no operand). */
    public void setEnclosingOperand(UInteractionOperand operand) {
        // Removes the fragment from its old operand before moving it, so through this method it
        // sits in one operand at a time. Passing null just takes it out.
        if (fragment().getEnclosingOperand() != null) {
            fragment().getEnclosingOperand().removeFragment(fragment());
        }
        fragment().setEnclosingOperand(operand);
        if (operand != null) {
            operand.addFragment(fragment());
        }
    }

    public void removeCovered(UClassifierRole role) {
        // Counterpart of addCovered; it undoes both directions.
        fragment().removeCovered(role);
        role.removeConveredBy(fragment());
    }
}
