/*
 * Stores the referred interaction, the argument and a duplicate-free list of actual gates, and
 * calls modify() before each change.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

/**
 * Implementation of UInteractionUse.
 */
public class UInteractionUseImp extends UInteractionFragmentImp implements UInteractionUse {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setRefersTo. Setting it changes neither the interaction's formal gates nor the
     * actual gates here.
     */
    private UInteraction refersTo;
    private String argument;
    private List actualGatesList = newList();

    @Override
    public UInteraction getRefersTo() {
        return refersTo;
    }

    @Override
    public void setRefersTo(UInteraction interaction) {
        modify();
        this.refersTo = interaction;
    }

    @Override
    public String getArgument() {
        return argument;
    }

    @Override
    public void setArgument(String argument) {
        modify();
        this.argument = argument;
    }

    @Override
    public List getActualGates() {
        return actualGatesList;
    }

    @Override
    public void addActualGate(UGate gate) {
        modify();
        // A gate already present is not added again. addActualGate does not call
        // UGate.setInteractionUse, so the gate's link back is set separately.
        if (!actualGatesList.contains(gate)) {
            actualGatesList.add(gate);
        }
    }

    @Override
    public void removeActualGate(UGate gate) {
        modify();
        actualGatesList.remove(gate);
    }
}
