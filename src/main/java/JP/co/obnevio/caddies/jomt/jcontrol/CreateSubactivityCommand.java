/*
 * Creates a subactivity state model element for a presentation that is already placed on a
 * diagram, working inside the current project's entity store. The caller sets the diagram and the
 * presentation, and optionally the name and the parent composite state, before calling execute.
 * The created state can then be read through getSubactivityState. execute builds the element under
 * the composite state, names it, registers the presentation and binds it to the element on the
 * diagram, adds the element to the swimlane partitions at the presentation's location, and applies
 * the configured default size. Failures abort the transaction when one was begun and are reported
 * through message dialogs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

/**
 * オンラインアクティビティを作成するコマンド。
 */
public class CreateSubactivityCommand extends AbstractCommand {
    
    /**
     * Holds the state created by the last execute; it stays null until execute gets past the
     * creation step.
     */
    protected USubactivityState subactivityState;
    /**
     * When left null, execute fills it with a generated name, so a second execute on the same
     * command reuses that name instead of generating a new one.
     */
    protected String name = null;
    protected UDiagram diagram;
    protected ISubactivityStatePresentation presentation;
    
    /**
     * Parent composite state for the new element; when it is null, execute sets it to the top
     * state of the diagram's state machine and keeps that value for later runs.
     */
    protected UCompositeState compositeState = null;
    
    /**
     * 構築されたオンラインアクティビティを返す。
     */
    public USubactivityState getSubactivityState() {
        return subactivityState;
    }
    
    /**
     * 作成したいアクションの名前を設定する。
     * nameがnullのときには名前は生成される。
     */
    public void setName(String s) {
        name = s;
    }
    
    /**
     * 作成したいアクションを置くダイアグラムを設定する（必須）。
     */
    public void setDiagram(UDiagram d) {
        diagram = d;
    }
    
    /**
     * 作成したいアクションのプレゼンテーションを設定する（必須）。
     */
    public void setPresentation(ISubactivityStatePresentation p) {
        presentation = p;
    }
    
    /**
     * オンラインアクティビティを作成する。
     */
    public void execute() {
        Project pj = AppContext.ProjectHolder.getCurrentProject();
        EntityStore es = pj.doc;
        
        try{
            // A missing presentation, store or diagram makes execute return without doing
            // anything, before any transaction is opened.
            if (presentation == null || es == null || diagram == null) {
                return;
            }
            try{
                // Transaction bracketing is optional; each catch below aborts the transaction only
                // when it was begun here.
                if (useTransaction) {
                    es.beginTransaction();
                }
                
                presentation.setBodyColorWithDefault();
                
                // 合成状態が未設定の場合はトップを使う
                if (null == compositeState) {
                    // The diagram must be a state chart diagram at this point, because it is cast
                    // to reach its state machine.
                    compositeState = (UCompositeState)
                    (((UStateChartDiagram)diagram).getStateMachine().getTop());
                }
                
                SimpleSubactivityState simpleSubactivityState =
                    new SimpleSubactivityState(es);
                // オンラインアクティビティを作成
                subactivityState =
                    simpleSubactivityState.createSubactivityState(compositeState, null);
                
                // Example: with the project counter at 3, the name becomes the resource label
                // followed by 3 and the counter moves to 4, because the post-increment uses the
                // value before the step.
                if (name == null) {
                    // オンラインアクティビティの名前を自動生成
                    name = ResourceManager.getInstance().getString(
                    "uml.sub.Activity.state.label") +
                    pj.subactivityStateNum++;
                }
                // 名前の設定
                simpleSubactivityState.setName(name);
                
                // プレゼンテーションの登録
                es.addEntity(presentation);
                // The presentation is added to the store first and only then bound to the new
                // model element on the diagram.
                SimpleDiagram simpleDgm = new SimpleDiagram(es, diagram);
                simpleDgm.addPresentation(presentation, subactivityState);
                
                // オンラインアクティビティの自動整形
                subactivityState.ensureWellFormed();
                
                UPartition firstPartition = null;
                UPartition secondPartition = null;
                // Swimlanes are looked up twice at the same location, once with false and once
                // with true as the last flag, so the state can join up to two partitions, one for
                // each lookup that finds a lane.
                ISwimlanePresentation swimlane = PartitionUtil.getSwimlaneAt(
                    (UActivityDiagram)diagram, presentation.getLocation(), false);
                if (swimlane != null) {
                    firstPartition = swimlane.getPartition();
                    SimplePartition sp = new SimplePartition(es, firstPartition);
                    sp.addContent(subactivityState);
                }
                swimlane = PartitionUtil.getSwimlaneAt(
                    (UActivityDiagram)diagram,
                    presentation.getLocation(), true);
                if (swimlane != null) {
                    secondPartition = swimlane.getPartition();
                    SimplePartition sp = new SimplePartition(es, secondPartition);
                    sp.addContent(subactivityState);
                }
                
                // サイズ指定
                DefaultSize ds =
                    ReflectionUtil.getJomtDefaultSizeUtilities(presentation);
                // When default sizing is enabled, the presentation is marked modified and
                // auto-resize is turned off before the fixed width and height are set.
                if (ds.getDefaultUse()) {
                    EntityStore.markModified(presentation);
                    presentation.setAutoResize(false);
                    presentation.setWidth(ds.getDefaultWidth());
                    presentation.setHeight(ds.getDefaultHeight());
                }
                
                if (useTransaction) {
                    es.endTransaction();
                }
            } catch (UMLSemanticsException e) {
                MessageDialogs.showError("uml", e.getMessage());
                if (useTransaction) {
                    es.abortTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    es.abortTransaction();
                }
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    es.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    es.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
}
