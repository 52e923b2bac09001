package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

/**
 * USubactivityState.
 */
public interface USubactivityState extends USubmachineState {
}
