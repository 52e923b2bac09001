/*
 * Creates an initial pseudostate, but first refuses it if the target composite state already has
 * one, using a rule that depends on the diagram kind. The new state's name comes from a
 * per-project counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

import com.fenralia.judebiz.model.FlowChartUtil;

public class CreateInitialStateCommand extends CreatePseudoStateCommand {
    
    @Override
    protected boolean isReadyToCreate() {
        // Flow charts skip the single-initial-state check, so they may hold several.
        if(FlowChartUtil.isFlowChart(diagram)) {
            return true;
        }
        // In a statechart a second initial state is always refused.
        if ("StateChart Diagram".equals(diagram.getDiagramType())) {
            if (new SimpleCompositeState()
                    .hasInitialState(compositeState)) {
                MessageDialogs.showWarningMessage("uml",
                        "initial_state_exists.message");
                return false;
            }
        } else {
            // In other diagrams a second initial state is refused only when this configuration
            // option is on.
            boolean tell = AppContext.ConfigSettings.getBoolean("basic.there_is_only_one_initalstate_in_an_activitydiagram");
            SimpleCompositeState state = new SimpleCompositeState();
            
            if (tell
                    && state.hasInitialState(compositeState)) {
                MessageDialogs.showWarningMessage("uml",
                        "initial_state_exists_option.message");
                return false;
            }
        }
        return true;
    }

    @Override
    protected UPseudostate createPseudostate(EntityStore doc) {
        SimplePseudoState proxy =
                new SimplePseudoState(doc);
        UPseudostate pseudo = proxy.createInitialState();
        String name = ""; //$NON-NLS-1$
        String defaultName;
        // The label key depends on the diagram: flow-chart activity diagram, plain activity
        // diagram, or any other diagram.
        if ("Activity Diagram".equals(diagram.getDiagramType())) {
            if(FlowChartUtil.isFlowChart(diagram)) {
                // The project counter is read then incremented, so with a counter of 3 the name
                // ends in 3 and the next one ends in 4.
                defaultName = ResourceManager.getInstance().getString("uml.initial_state_flowchart.label")
                    + (AppContext.ProjectHolder.getCurrentProject().initialStateNum++);
            }else {
                defaultName = ResourceManager.getInstance().getString("uml.initial_state.label")
                    + (AppContext.ProjectHolder.getCurrentProject().initialStateNum++);
            }
        } else {
            defaultName = ResourceManager.getInstance().getString(
                    "uml.initial_pseudo_state.label")
                    + (AppContext.ProjectHolder.getCurrentProject().initialStateNum++);
        }
        // The name is set through the proxy after the state is created.
        proxy.setName(defaultName);
        return pseudo;
    }
}
