package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * USimpleState.
 */
public interface USimpleState extends UState {
}
