/*
 * Adds no state or behavior to USubmachineStateImp; it only ties that implementation to the
 * USubactivityState type.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;

/**
 * Implementation of USubactivityState.
 */
public class USubactivityStateImp extends USubmachineStateImp implements USubactivityState {

    private static final long serialVersionUID = 1L;

}
