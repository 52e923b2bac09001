package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

/**
 * UActionState.
 */
public interface UActionState extends USimpleState {
}
