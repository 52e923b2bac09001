/*
 * Adds a submachine field to the composite state implementation.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Implementation of USubmachineState.
 */
public class USubmachineStateImp extends UCompositeStateImp implements USubmachineState {

    private static final long serialVersionUID = 1L;

    private UStateMachine submachine;

    @Override
    public UStateMachine getSubmachine() {
        return submachine;
    }

    /**
     * Does not add this state to the machine's submachine list; that list is filled separately
     * through addSubmahinceInv.
     */
    @Override
    public void setSubmachine(UStateMachine submachine) {
        modify();
        this.submachine = submachine;
    }
}
