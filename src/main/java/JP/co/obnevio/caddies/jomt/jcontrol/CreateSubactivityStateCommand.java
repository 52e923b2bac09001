/*
 * Turns selected activity diagrams or action states into subactivity states on an activity
 * diagram, reusing the command flow of CreateSubmachineStateCommand and overriding its steps.
 * isValidParameter accepts only a target activity diagram that is neither excluded nor unsupported
 * and is not itself among the selection. setupModel creates each state under the parent composite
 * state, links the activity graph when the source is a diagram, names the state and adds it to the
 * swimlane partitions at loc. It records those partitions in fields that setPrefferedLocation
 * reads, so the placement adjustment depends on setupModel having run first. onModelElementSetup
 * is an empty hook that subclasses fill in.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import com.fenralia.judebiz.model.DiagramChecks;

import java.util.Collection;
import java.util.List;

/**
 * モデル要素からオンラインアクティビティを作成するコマンド。
 *
 */
public class CreateSubactivityStateCommand extends CreateSubmachineStateCommand {

    /**
     * These fields are set only when a swimlane lookup in setupModel finds a lane; setupModel
     * never clears them.
     */
    private UPartition firstPartition = null;
    private UPartition secondPartition = null;

    /**
     * コマンドを実行できるかを判断する。
     * アクティビティダイアグラムに対してのみ実行可能。
     * 
     * @return boolean
     */
    protected boolean isValidParameter() {
        UDiagram target = dgm;
        if (isExcludedDiagram(target)
            || ObjectFlowStateUtil.isUnsupported(target)) {
            return false;
        }
        
        // Any other diagram type is rejected without a message.
        if (target instanceof UActivityDiagram) {
            for (UModelElement model : (Collection<UModelElement>) models) {
                // Selecting the target diagram itself shows an error and stops validation at that
                // element.
                if (model == target) {
                    // 自分自身に対して作成しようとした。
                    MessageDialogs.showError(
                        "uml",
                        "subactivity_state_forbid_to_self.message");
                    return false;
                }
                // Selections that are not diagrams pass without further checks here; setupModel
                // later returns null for any that are neither activity diagrams nor action states.
                if (model instanceof UDiagram) {
                    UDiagram dgm1 = (UDiagram)model;
                    if (isExcludedDiagram(dgm1)
                        || ObjectFlowStateUtil.isUnsupported(dgm1)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * モデル要素を作成する。
     * 
     * @param model モデル要素
     * @return 作成したモデル要素
     */
    protected UModelElement setupModel(UModelElement model) {
        // Any other element yields null and creates nothing.
        if (model instanceof UActivityDiagram
            || model instanceof UActionState) {
            // The parent state is cached in the field, so the fallback chosen for the first model
            // is reused for every later model.
            if (null == parentState) {
                // 親の合成状態が与えれていない場合はトップを使う
                parentState = (UCompositeState)
                (((UStateChartDiagram)dgm).getStateMachine().getTop());
            }
            
            Project pj = AppContext.ProjectHolder.getCurrentProject();
            JomtEntityStore es = pj.doc;
            USubactivityState actionState = null;
            
            // オンラインアクティビティを作成し、状態マシンを設定する。
            SimpleSubactivityState simpleSubactivityState =
                new SimpleSubactivityState(es);
            UActivityGraph activityGraph = null;
            // Only an activity diagram source supplies an activity graph; for an action state,
            // null is passed.
            if (model instanceof UActivityDiagram) {
                activityGraph = ((UActivityDiagram)model).getActivityGraph();
            }
            actionState = simpleSubactivityState
                .createSubactivityState(parentState, activityGraph);
            
            // モデル要素の名前を使い、空の場合はデフォルトの名前を生成
            if (modelName == null
                || !modelName.equals(model.getNameString())) {
                modelName = model.getNameString();
            }
            if (modelName.equals("")) {
                modelName = ResourceManager.getInstance().getString(
                    "uml.sub.Activity.state.label") +
                    pj.subactivityStateNum++;
            }
            simpleSubactivityState.setName(modelName);
            
            // モデルの整合性を確保
            actionState.ensureWellFormed();
            
            // The same two-flag swimlane lookup is done at the command's location loc, and any
            // partitions found are stored for setPrefferedLocation.
            ISwimlanePresentation swimlane =
                PartitionUtil.getSwimlaneAt(
                    (UActivityDiagram)dgm, loc, false);
            if (swimlane != null) {
                firstPartition = swimlane.getPartition();
                SimplePartition sp =
                    new SimplePartition(
                        es, firstPartition);
                sp.addContent(actionState);
            }
            swimlane =
                PartitionUtil.getSwimlaneAt(
                    (UActivityDiagram)dgm, loc, true);
            if (swimlane != null) {
                secondPartition = swimlane.getPartition();
                SimplePartition sp =
                    new SimplePartition(
                        es, secondPartition);
                sp.addContent(actionState);
            }
            
            // The hook runs after the state is fully set up and placed in its partitions;
            // CreateSubactivityStateFromDgmCommand removes the source element here.
            onModelElementSetup(model);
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
        if (element instanceof USubactivityState) {
            jp = createSubactivityPresentation();
        }
        if (jp == null) {
            return null;
        } else {
            // The depth is one less than the smallest depth on the target diagram; for example, a
            // minimum of 0 gives -1.
            jp.setDepth(PresentationUtil.getMinDepth(target) - 1);
            return jp;
        }
    }
    /**
     * オンラインアクティビティプレゼンテーションを生成して返す。
     * 
     * @return オンラインアクティビティプレゼンテーション
     */
    protected ISubactivityStatePresentation createSubactivityPresentation() {
        return new SubactivityStatePresentation();
    }
    
    /**
     * プレゼンテーションの座標を設定する。
     */
    protected void setPrefferedLocation(IJomtPresentation pre) {
        // The inherited placement runs first, and the adjustments below apply only to subactivity
        // state presentations.
        super.setPrefferedLocation(pre);
        if (!(pre instanceof ISubactivityStatePresentation)) {
            return;
        }
        
        ISubactivityStatePresentation sa =
            (ISubactivityStatePresentation) pre;
        // Only the diagram's first swimlane is compared, and only when it is the partition's first
        // presentation. A state to the left of it moves right to its left edge. A state above it
        // moves down to its top edge plus 35; for example, a lane top of 100 and a state top of 80
        // give a move of 20 + 35 = 55.
        if (firstPartition != null) {
            List<?> pers =
                PartitionUtil.getSwimlanes((UActivityDiagram)dgm);
            ISwimlanePresentation swimlane = (ISwimlanePresentation)pers.get(0);
            if (swimlane == firstPartition.getPresentations().get(0)
                && (sa.getMinX() < swimlane.getMinX())) {
                sa.move(new Vec2d(swimlane.getMinX() - sa.getMinX(), 0));
            }
            if (swimlane == firstPartition.getPresentations().get(0)
                && (sa.getMinY() < swimlane.getMinY())) {
                sa.move(new Vec2d(0, (swimlane.getMinY() - sa.getMinY()) + 35));
            }
        }
        // For the second partition, the state is instead moved to the lane edge on the offending
        // axis, relative to its current location.
        if (secondPartition != null) {
            List<?> pers = PartitionUtil.getSwimlanes((UActivityDiagram)dgm);
            ISwimlanePresentation swimlane = (ISwimlanePresentation)pers.get(0);
            if (swimlane == secondPartition.getPresentations().get(0)
                && (sa.getMinX() < swimlane.getMinX())) {
                sa.move(new Vec2d(swimlane.getMinX() - sa.getMinX(), 0));
            }
            if (swimlane == secondPartition.getPresentations().get(0)
                && (sa.getMinY() < swimlane.getMinY())) {
                sa.move(new Vec2d(0, swimlane.getMinY() - sa.getMinY()));
            }
        }
        // resizeContainer runs whether or not any move happened.
        sa.resizeContainer();
    }
    
    /**
     * オンラインアクティビティのモデル作成後に呼ばれる処理。
     * 
     * @param model モデル要素
     */
    protected void onModelElementSetup(UModelElement model) {
        // DO NOTHING
    }
    
    /**
     * Business diagrams count as excluded, both as the target and as a selected source.
     */
    private boolean isExcludedDiagram(UDiagram diagram) {
        return DiagramChecks.isBusinessDiagram(diagram);
    }
    
    /**
     * プレゼンテーションのサイズを設定する。
     * 
     * @param target プレゼンテーション
     */
    protected void setSize(ILabelPresentation target) {
        // Auto-resize is turned off after the inherited sizing has run.
        super.setSize(target);
        target.setAutoResize(false);
    }
    
}
