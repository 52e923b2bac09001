/*
 * Declares a pseudostate with a kind and a query for whether it is a connection point.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * UPseudostate.
 */
public interface UPseudostate extends UStateVertex {

    UPseudostateKind getKind();

    void setKind(UPseudostateKind kind);

    boolean isConnectionPoint();
}
