package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;

import java.util.Iterator;

/**
 * Tells whether a state may be moved into a composite state: not into itself or one of its own
 * sub states, and a history or initial pseudostate not into a composite state that already has
 * one.
 */
public class StateMoveValidator {

    private StateMoveValidator() {
    }

    /**
     * @param state the moved state
     * @param target the composite state it goes to (null: the top of the diagram)
     * @param showMessage whether a refusal is explained to the user
     */
    public static boolean canMove(IStateVertexPresentation state, UCompositeState target,
            boolean showMessage) {
        if (state == null || target == null || !(state.getModel() instanceof UStateVertex)) {
            return true;
        }
        UStateVertex vertex = (UStateVertex) state.getModel();
        for (UStateVertex v = target; v != null; v = v.getContainer()) {
            if (v == vertex) {
                return false;
            }
        }
        if (vertex.getContainer() == target || !(vertex instanceof UPseudostate)) {
            return true;
        }
        UPseudostateKind kind = ((UPseudostate) vertex).getKind();
        SimpleCompositeState scs = new SimpleCompositeState();
        if ((UPseudostateKind.SHALLOW_HISTORY.equals(kind) || UPseudostateKind.DEEP_HISTORY.equals(kind))
                && scs.hasHistory(target)) {
            if (showMessage) {
                MessageDialogs.showError("uml", "history_exists.message");
            }
            return false;
        }
        if (UPseudostateKind.INITIAL.equals(kind) && hasInitialState(target)) {
            if (showMessage) {
                MessageDialogs.showError("uml", "initial_state_exists.message");
            }
            return false;
        }
        return true;
    }

    private static boolean hasInitialState(UCompositeState target) {
        for (Iterator it = target.getSubvertexes(false).iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UPseudostate && UPseudostateKind.INITIAL.equals(((UPseudostate) o).getKind())) {
                return true;
            }
        }
        return false;
    }
}
