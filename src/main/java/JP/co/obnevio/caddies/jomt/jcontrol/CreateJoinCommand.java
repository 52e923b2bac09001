/*
 * Creates a join pseudostate and names it with a resource label followed by the project's join
 * counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;
import com.fenralia.judebiz.model.FlowChartUtil;

public class CreateJoinCommand extends CreatePseudoStateCommand {

    @Override
    protected UPseudostate createPseudostate(EntityStore project) {
        SimplePseudoState simple = new SimplePseudoState(project);
        UPseudostate join = simple.createJoin();
        String name = ""; //$NON-NLS-1$
        // The label depends on the diagram. Activity diagrams use the flowchart label when
        // FlowChartUtil reports a flowchart, and the plain join label otherwise. Every other
        // diagram type uses the pseudo-state join label.
        if ("Activity Diagram".equals(diagram.getDiagramType())) { //$NON-NLS-1$
            if (FlowChartUtil.isFlowChart(diagram)) {
                // joinNum is read and then incremented, so with joinNum at 3 the suffix is 3 and
                // the counter becomes 4. The counter is project-wide and advances on every call,
                // whichever branch runs.
                name =
                    ResourceManager.getInstance().getString(
                        "uml.join_flowchart.label") //$NON-NLS-1$
                        + AppContext.ProjectHolder.getCurrentProject().joinNum++;
            } else {
                name =
                    ResourceManager.getInstance().getString("uml.join.label") //$NON-NLS-1$
                        + AppContext.ProjectHolder.getCurrentProject().joinNum++;
            }
        } else {
            name =
                ResourceManager.getInstance().getString(
                    "uml.join_pseudo_state.label") //$NON-NLS-1$
                    + AppContext.ProjectHolder.getCurrentProject().joinNum++;
        }
        simple.setName(name);
        return join;
    }
    
}
