/*
 * Stores the roles a fragment covers, at most once each, together with its enclosing operand and
 * interaction, and calls modify() before every change. UCombinedFragmentImp,
 * UInteractionOperandImp and UInteractionUseImp extend it and inherit these members.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import java.util.List;

/**
 * Implementation of UInteractionFragment.
 */
public class UInteractionFragmentImp extends UModelElementImp implements UInteractionFragment {

    private static final long serialVersionUID = 1L;

    /**
     * addCovered does not add this fragment to the role's covered-by list;
     * UClassifierRole.addConveredBy links back separately.
     */
    private List coveredsList = newList();
    /**
     * Both enclosing links are independent and null until set.
     */
    private UInteractionOperand enclosingOperand;
    private UInteraction enclosingInteraction;

    @Override
    public List getCovereds() {
        return coveredsList;
    }

    @Override
    public void addCovered(UClassifierRole role) {
        modify();
        if (!coveredsList.contains(role)) {
            coveredsList.add(role);
        }
    }

    @Override
    public void removeCovered(UClassifierRole role) {
        modify();
        coveredsList.remove(role);
    }

    @Override
    public void removeAllCovered() {
        // Runs even when the list is already empty.
        modify();
        coveredsList.clear();
    }

    @Override
    public UInteractionOperand getEnclosingOperand() {
        return enclosingOperand;
    }

    @Override
    public void setEnclosingOperand(UInteractionOperand operand) {
        modify();
        this.enclosingOperand = operand;
    }

    @Override
    public UInteraction getEnclosingInteraction() {
        return enclosingInteraction;
    }

    @Override
    public void setEnclosingInteraction(UInteraction interaction) {
        modify();
        this.enclosingInteraction = interaction;
    }
}
