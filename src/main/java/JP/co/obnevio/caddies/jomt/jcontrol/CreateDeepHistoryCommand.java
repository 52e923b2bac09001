/*
 * Builds a deep history pseudostate for the base pseudostate command: a shallow history
 * pseudostate is created and switched to the DEEP_HISTORY kind, then named from the deep history
 * label plus the project's shallowHistoryNum counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

/**
 * Creates a deep history pseudostate with its presentation, named from the label and the project's counter.
 */
public class CreateDeepHistoryCommand extends CreatePseudoStateCommand {

    @Override
    protected UPseudostate createPseudostate(EntityStore es) {
        SimplePseudoState sps = new SimplePseudoState(es);
        UPseudostate state = sps.createShallowHistory();
        // The kind changes only when the created pseudostate is not already deep history.
        if (state.getKind() != UPseudostateKind.DEEP_HISTORY) {
            state.setKind(UPseudostateKind.DEEP_HISTORY);
        }
        Project project = AppContext.ProjectHolder.getCurrentProject();
        String label = ResourceManager.getInstance().getString("uml.deep_history.label");
        // A null label leaves just the number; counter 0 names the state label+"0" and moves the
        // counter to 1.
        sps.setName((label != null ? label : "") + project.shallowHistoryNum++);
        return state;
    }
}
