/*
 * Concrete final state that reuses UStateImp unchanged and adds no fields.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Implementation of UFinalState.
 */
public class UFinalStateImp extends UStateImp implements UFinalState {

    private static final long serialVersionUID = 1L;

}
