/*
 * Builds a decision node for the base pseudostate command: a merge pseudostate is created and
 * given the JUNCTION kind, then named from the decision label plus the project's mergeNum, the
 * same counter the choice command advances.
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
 * Creates a decision node (a merge pseudostate of an activity) with its presentation, named from the label and the project's counter.
 */
public class CreateDecisionCommand extends CreatePseudoStateCommand {

    @Override
    protected UPseudostate createPseudostate(EntityStore es) {
        SimplePseudoState sps = new SimplePseudoState(es);
        UPseudostate state = sps.createMerge();
        // Only a kind that differs is overwritten.
        if (state.getKind() != UPseudostateKind.JUNCTION) {
            state.setKind(UPseudostateKind.JUNCTION);
        }
        Project project = AppContext.ProjectHolder.getCurrentProject();
        String label = ResourceManager.getInstance().getString("uml.decision.label");
        // With no label resource the name is just the number; mergeNum 5 gives label+"5" and
        // becomes 6.
        sps.setName((label != null ? label : "") + project.mergeNum++);
        return state;
    }
}
