package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.golf.commontable.CommonTableElement;

/**
 * USimpleState. Action and object flow states are the activity rows of a risk control matrix
 * (SetRiskControlMatrixCellValueCommand takes them as common table elements).
 */
public interface USimpleState extends UState, CommonTableElement {
}
