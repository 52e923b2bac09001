/*
 * Creates submachine states on a state chart diagram that is not an activity diagram, one for each
 * selected state chart diagram, by overriding the steps of CreateModelPresentationCommand.
 * isValidParameter rejects other diagram types and any selection that contains the target itself.
 * setupModel creates each state under the parent composite state, passing the source diagram's
 * state machine and a generated name. createPresentationFor builds the matching presentation,
 * sizes it, and sets its depth relative to the parent's presentation or to the diagram. The parent
 * may be set beforehand with setParentState; otherwise setupModel fixes it to the top state on
 * first use, and createPresentationFor reads it afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;

import java.util.Collection;

/**
 * サブマシンを作成するコマンド。
 */
public class CreateSubmachineStateCommand extends CreateModelPresentationCommand {
    /**
     * Shared by setupModel and createPresentationFor; it is null until it is set or until the
     * first setupModel call fills in the top state.
     */
    protected UCompositeState parentState = null;
    
    /**
     * サブマシン作成の親となる合成状態を設定する。(Optional)
     */
    public void setParentState(UCompositeState p) {
        parentState = p;
    }
    
    /**
     * コマンドを作成できるかを判断する。
     */
    protected boolean isValidParameter() {
        // Activity diagrams are rejected even when they pass the state chart check.
        if (dgm instanceof UStateChartDiagram
            && ! (dgm instanceof UActivityDiagram)) {
            Collection<UModelElement> selected = (Collection<UModelElement>) models;
            for (UModelElement element : selected) {
                if (element == dgm) {
                    // 自分自身に対して作成しようとした。
                    MessageDialogs.showError(
                        "uml",
                        "submachinestate_forbid_to_self.message");
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    protected UModelElement setupModel(UModelElement model) {
        // Selected elements that are not state chart diagrams, or that are activity diagrams, give
        // null and create nothing.
        if (model instanceof UStateChartDiagram
            && ! (model instanceof UActivityDiagram)) {
            if (null == parentState) {
                // 親の合成状態が与えれていない場合はトップを使う
                parentState = (UCompositeState)
                (((UStateChartDiagram)dgm).getStateMachine().getTop());
            }
            
            Project pj = AppContext.ProjectHolder.getCurrentProject();
            JomtEntityStore es = pj.doc;
            USubmachineState actionState = null;
            
            // サブマシン状態を作成し、状態マシンを設定する。
            SimpleSubmachineState simpleActionState =
                new SimpleSubmachineState(es);
            // The source diagram's state machine is passed in as the state machine for the new
            // state.
            actionState = simpleActionState.createSubmachineState(
                parentState, ((UStateChartDiagram)model).getStateMachine());
            
            // The name is always generated as the label plus the project's submachine counter; for
            // example, a counter of 5 gives the label followed by 5 and leaves the counter at 6.
            simpleActionState.setName(
                ResourceManager.getInstance().getString("uml.submachine_state.label") +
                pj.submachineStateNum++);
            
            // モデルの整合性を確保
            actionState.ensureWellFormed();
            
            return actionState;
        }
        return null;
    }
        
    /**
     * プレゼンテーションを生成する。
     * 
     * @param target 作成対象図
     * @param element モデル要素
     * @return プレゼンテーション
     */
    protected IJomtPresentation createPresentationFor(UDiagram target,
        UModelElement element) {
        IJomtPresentation jp = null;
        if (element instanceof USubmachineState) {
            jp = createSubmachinePresentation();
            // With default sizing on, the fixed width and height are applied with auto-resize off;
            // otherwise auto-resize stays on and resize computes the size.
            DefaultSize ds =
                ReflectionUtil.getJomtDefaultSizeUtilities(jp);
            ISubmachineStatePresentation sm =
                (ISubmachineStatePresentation) jp;
            if (ds.getDefaultUse()) {
                sm.setAutoResize(false);
                sm.setWidth(ds.getDefaultWidth());
                sm.setHeight(ds.getDefaultHeight());
            } else {
                sm.setAutoResize(true);
                sm.resize();
            }
        }
        if (jp == null) {
            return null;
        } else {
            // When the parent composite state has a presentation, the new one takes a depth one
            // less than the parent's, so a parent depth of 4 gives 3; otherwise it takes one less
            // than the smallest depth on the diagram.
            ICompositeStatePresentation csp =
                StateVertexUtil.getCompositeStatePresentation(parentState);
            if (csp != null) {
                jp.setDepth(csp.getDepth() - 1);
            } else {
                jp.setDepth(PresentationUtil.getMinDepth(target) - 1);
            }
            return jp;
        }
    }
    /**
     * サブマシンプレゼンテーションを生成して返す。
     * 
     * @return サブマシンプレゼンテーション
     */
    private ISubmachineStatePresentation createSubmachinePresentation() {
        return new SubmachineStatePresentation();
    }
}
