package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
/**
 * The diagram-side view of a submachine state: what commands and views read and change on it.
 */
public interface ISubmachineStatePresentation extends ICompositeStatePresentation {

    USubmachineState getSubmachineState();
}
