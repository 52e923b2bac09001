/*
 * A state vertex with an integer bound, read and set as a pair.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * USynchState.
 */
public interface USynchState extends UStateVertex {

    int getBound();

    void setBound(int bound);
}
