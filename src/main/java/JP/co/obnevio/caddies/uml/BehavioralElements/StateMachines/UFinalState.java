package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * UFinalState.
 */
public interface UFinalState extends UState {
}
