/*
 * Creates a fork pseudostate by overriding the createPseudostate hook of CreatePseudoStateCommand.
 * The fork is named with a label chosen from the diagram type and the flowchart check, plus the
 * current project's forkNum counter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;
import com.fenralia.judebiz.model.FlowChartUtil;

/**
 * フォーク状態・フローフォーク作成のためのコマンド
 *
 */

public class CreateForkCommand extends CreatePseudoStateCommand {

	@Override
	protected UPseudostate createPseudostate(EntityStore store) {
		SimplePseudoState pseudoState = new SimplePseudoState(store);
		UPseudostate pstate = pseudoState.createFork();

		// フローチャートの場合とそれ以外で名前の定義を変更
		String fsName = "";
	    // The diagram field is read here. For example, with forkNum 2, the name is the selected
	    // label followed by "2" and forkNum becomes 3.
	    if("Activity Diagram".equals(diagram.getDiagramType())) {
	    	if(FlowChartUtil.isFlowChart(diagram)) {
	    		fsName = ResourceManager.getInstance().getString("uml.fork_flowchart.label") + AppContext.ProjectHolder.getCurrentProject().forkNum++;
	    	} else {
	    		fsName = ResourceManager.getInstance().getString("uml.fork.label") + AppContext.ProjectHolder.getCurrentProject().forkNum++;
	    	}
	    } else {
    		fsName = ResourceManager.getInstance().getString("uml.fork_pseudo_state.label") + AppContext.ProjectHolder.getCurrentProject().forkNum++;
	    }

		pseudoState.setName(fsName);
		return pstate;
	}
}
