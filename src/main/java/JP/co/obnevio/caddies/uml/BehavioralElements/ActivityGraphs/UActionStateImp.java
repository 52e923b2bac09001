/*
 * Implements the action state by inheriting all behaviour from USimpleStateImp, adding only a
 * serialization version.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;

/**
 * Implementation of UActionState.
 */
public class UActionStateImp extends USimpleStateImp implements UActionState {

    private static final long serialVersionUID = 1L;

}
