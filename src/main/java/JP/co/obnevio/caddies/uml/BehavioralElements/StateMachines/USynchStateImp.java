/*
 * Stores the bound as an int field.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Implementation of USynchState.
 */
public class USynchStateImp extends UStateVertexImp implements USynchState {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0 and accepts any int, negative values included, as the setter does no range
     * check.
     */
    private int bound;

    @Override
    public int getBound() {
        return bound;
    }

    @Override
    public void setBound(int bound) {
        modify();
        this.bound = bound;
    }
}
