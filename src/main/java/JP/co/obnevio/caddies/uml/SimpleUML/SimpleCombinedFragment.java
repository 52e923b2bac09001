/*
 * Edits the combined fragment held in the inherited modelElement. It creates the fragment as an
 * "alt" with one operand, reads and empties its operands, and sets its interaction operator,
 * directly or through the generic parameter map under the key "i52". getParameters and
 * setParameters extend the superclass map rather than replace it, so the keys shared by every
 * element keep working.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import java.util.Map;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragmentImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;
import java.util.List;

/**
 * Editing helper of a combined fragment and its operands.
 */
public class SimpleCombinedFragment extends SimpleInteractionFragment {

    public SimpleCombinedFragment() {
    }

    public SimpleCombinedFragment(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleCombinedFragment(EntityStore entityStore, UModelElement element) {
        super(entityStore, element);
    }

    /**
     * The element given to the constructor must be a combined fragment, or every method that uses
     * this cast throws ClassCastException.
     */
    private UCombinedFragment combined() {
        return (UCombinedFragment) modelElement;
    }

    /** Creates an "alt" combined fragment of the interaction, with its first operand. */
    public UCombinedFragment createCombinedFragment(UInteraction interaction) {
        UCombinedFragmentImp f = new UCombinedFragmentImp();
        // createFragment registers the fragment with the interaction before the operator and first
        // operand are added.
        createFragment(f, interaction);
        f.setOperator(UInteractionOperator.get("alt"));
        // A second helper on the same store builds the first operand inside f, so a new fragment
        // never starts with no operands.
        new SimpleInteractionOperand(entityStore).createInteractionOperand(f);
        return f;
    }

    public List getOperands() {
        return combined().getOperands();
    }

    /**
     * Gives -1 when the operand does not belong to this fragment.
     */
    public int getOperandIndex(UInteractionOperand operand) {
        return combined().getOperands().indexOf(operand);
    }

    /** Takes the fragments and messages out of every operand (they stay in the interaction). */
    public void removeAllChildElementsInOperands() {
        for (Iterator it = combined().getOperands().iterator(); it.hasNext();) {
            UInteractionOperand op = (UInteractionOperand) it.next();
            // Copied to an array first so removing children does not change the list being walked;
            // each child loses both the operand's link and its own back reference.
            Object[] frags = op.getFragments().toArray();
            for (int i = 0; i < frags.length; i++) {
                op.removeFragment((UInteractionFragment) frags[i]);
                ((UInteractionFragment) frags[i]).setEnclosingOperand(null);
            }
            Object[] msgs = op.getMessages().toArray();
            for (int i = 0; i < msgs.length; i++) {
                op.removeMessage((UMessage) msgs[i]);
                ((UMessage) msgs[i]).setOperand(null);
            }
        }
    }

    public void setOperator(UInteractionOperator operator) {
        combined().setOperator(operator);
    }

    @Override
    public Map getParameters() {
        Map m = super.getParameters();
        // The operator is added to the map the superclass built, next to its keys.
        m.put("i52", combined().getOperator());
        return m;
    }

    /** Besides the keys of every element: "i52" the interaction operator (UInteractionOperator or its name). */
    @Override
    public void setParameters(Map p) {
        super.setParameters(p);
        // A null map has already been handled by the superclass and changes nothing more here.
        if (p == null) {
            return;
        }
        // For example, "i52" set to "loop" looks the operator up by name; null, an empty string or
        // any other type leaves the operator as it is.
        Object op = p.get("i52");
        if (op instanceof UInteractionOperator) {
            setOperator((UInteractionOperator) op);
        } else if (op instanceof String && ((String) op).length() > 0) {
            setOperator(UInteractionOperator.get((String) op));
        }
    }
}
