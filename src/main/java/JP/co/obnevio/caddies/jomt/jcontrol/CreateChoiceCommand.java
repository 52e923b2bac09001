/*
 * Builds a choice pseudostate for the base pseudostate command: a merge pseudostate is created and
 * given the CHOICE kind, then named from a resource label plus the project's mergeNum counter.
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
 * Creates a choice pseudostate with its presentation, named from the label and the project's counter.
 */
public class CreateChoiceCommand extends CreatePseudoStateCommand {

    @Override
    protected UPseudostate createPseudostate(EntityStore es) {
        SimplePseudoState sps = new SimplePseudoState(es);
        UPseudostate state = sps.createMerge();
        // The kind is overwritten only when the created merge does not already have it.
        if (state.getKind() != UPseudostateKind.CHOICE) {
            state.setKind(UPseudostateKind.CHOICE);
        }
        Project project = AppContext.ProjectHolder.getCurrentProject();
        String label = ResourceManager.getInstance().getString("uml.choice.label");
        // A missing label leaves just the number; the counter is read and then incremented, so
        // mergeNum 3 gives label+"3" and leaves 4 for the next node.
        sps.setName((label != null ? label : "") + project.mergeNum++);
        return state;
    }
}
