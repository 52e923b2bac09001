/*
 * Stores the pseudostate kind in one field and derives connection-point status from it.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * Implementation of UPseudostate.
 */
public class UPseudostateImp extends UStateVertexImp implements UPseudostate {

    private static final long serialVersionUID = 1L;

    private UPseudostateKind kind;

    @Override
    public UPseudostateKind getKind() {
        return kind;
    }

    @Override
    public void setKind(UPseudostateKind kind) {
        modify();
        this.kind = kind;
    }

    @Override
    public boolean isConnectionPoint() {
        // Calling equals on the constants means a null kind gives false; only ENTRY_POINT and
        // EXIT_POINT count, and every other kind yields false.
        return UPseudostateKind.ENTRY_POINT.equals(kind) || UPseudostateKind.EXIT_POINT.equals(kind);
    }
}
