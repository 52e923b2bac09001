/*
 * Concrete simple state that reuses UStateImp unchanged and adds no fields.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * Implementation of USimpleState.
 */
public class USimpleStateImp extends UStateImp implements USimpleState {

    private static final long serialVersionUID = 1L;

}
