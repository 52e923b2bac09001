/*
 * A state vertex carrying one reference-state value, held as a string.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * UStubState.
 */
public interface UStubState extends UStateVertex {

    String getReferenceState();

    void setReferenceState(String reference);
}
