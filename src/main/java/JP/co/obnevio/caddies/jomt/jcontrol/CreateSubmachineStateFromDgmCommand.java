/*
 * Creates a submachine state for each selected simple state rather than for each state chart
 * diagram, and refreshes the view after the run using keepElement. Validation and presentation
 * building are inherited from CreateSubmachineStateCommand; only setupModel and the post-run
 * refresh differ.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;

/**
 * モデル要素から状態を作成するコマンド。
 *
 */
public class CreateSubmachineStateFromDgmCommand
    extends  CreateSubmachineStateCommand {
    
    /**
     * Refresh flag read by postOperation; it stays false unless setKeepElement is called before
     * the run.
     */
    protected boolean keepElement = false;
    
    protected UModelElement setupModel(UModelElement model) {
        // Only simple states are accepted; any other selection gives null.
        if (model instanceof USimpleState) {
            if (null == parentState) {
                // 親の合成状態が与えれていない場合はトップを使う
                parentState = (UCompositeState)
                (((UStateChartDiagram)dgm).getStateMachine().getTop());
            }
            
            Project pj = AppContext.ProjectHolder.getCurrentProject();
            JomtEntityStore es = pj.doc;
            USubmachineState actionState = null;
            
            // サブマシン状態を作成する。
            SimpleSubmachineState simpleActionState =
                new SimpleSubmachineState(es);
            // Null is passed where the parent command passes the source diagram's state machine,
            // so no state machine is supplied for the new state.
            actionState = simpleActionState.createSubmachineState(
                parentState, null);
            
            simpleActionState.setName(
                ResourceManager.getInstance().getString("uml.submachine_state.label") +
                pj.submachineStateNum++);
            
            // モデルの整合性を確保
            actionState.ensureWellFormed();
            
            return actionState;
        }
        return null;
    }
    
    protected void postOperation() {
        AppContext.Notifier.refresh(keepElement);
    }
    
    public void setKeepElement(boolean keepElement) {
        this.keepElement = keepElement;
    }
}
