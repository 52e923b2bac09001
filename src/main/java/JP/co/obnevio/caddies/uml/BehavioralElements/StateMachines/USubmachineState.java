/*
 * A composite state that also refers to one state machine, its submachine.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * USubmachineState.
 */
public interface USubmachineState extends UCompositeState {

    UStateMachine getSubmachine();

    void setSubmachine(UStateMachine submachine);
}
