/*
 * Creates a DFD process box, a subactivity state that may reference another data flow diagram,
 * from an element picked in a chooser. isValidParameter rejects a host diagram that is not a DFD.
 * It also rejects any chosen diagram that is the host itself, is not a DFD, is the host's parent
 * DFD, or is already referenced by a DFD. setupModel turns a chosen DFD or action state into a
 * subactivity state under the diagram's top composite state, names it and then calls the
 * discardElement hook. createPresentationFor builds the presentation for the resulting subactivity
 * state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;

import java.util.Collection;
import java.util.Iterator;

/**
 * Diagram上に配置されたDFDノードの選択チューザーダイアログ・コマンド
 * CreateDfdProcessBoxCommandクラス
 */
public class CreateDfdProcessBoxCommand extends CreateSubmachineStateCommand {

    /**
     * DFDと通常のアクティビティ図が混在しないようにreferenceされるDiagramをチェック (再定義)
     * 
     * @return 妥当な場合 true
     */
    @Override
    protected boolean isValidParameter() {
        // The diagram being edited must itself be a DFD; otherwise the check fails without a
        // message.
        if ( !ObjectFlowStateUtil.isDataFlowDiagram( dgm ) ) {
            return false;
        }

        // Only the diagram entries of the inherited models collection are checked; other elements
        // pass unchecked.
        Collection elements = models;
        Iterator it = elements.iterator();
        for ( ;  it.hasNext();  ) {
            UModelElement element = (UModelElement) it.next();
            if ( element instanceof UDiagram ) {
                if ( element == dgm ) {     // Can not reference itself
                    MessageDialogs.showErrorMessage("uml",
                        "dfd_process_forbid_to_self.message");
                    return false;
                }
                // A chosen diagram that is not a DFD is rejected without a message.
                if ( !ObjectFlowStateUtil.isDataFlowDiagram( (UDiagram) element ) ) { // Not DFD
                    return false;
                }
                // Choosing the host's own parent DFD would make a reference loop, so it is
                // refused.
                UActivityDiagram parentDiagram =
                    ObjectFlowStateUtil.getParentDfd( (UActivityDiagram) dgm );
                if ( element == parentDiagram ) { // 自分の親DFDが参照しようとした場合
                    MessageDialogs.showErrorMessage("uml",
                        "loop_dfd_process_forbid_to_add.message");
                    return false;
                }
                // A DFD that is already referenced is always refused. One message is shown if its
                // parent is this diagram and another if a different DFD holds it.
                if ( ObjectFlowStateUtil.isReferenced((UActivityDiagram)element) ) {   // Chosen DFD has referred by other DFD
                    if ( ObjectFlowStateUtil.getParentDfd(
                        (UActivityDiagram) element )
                        == dgm ) {
                        MessageDialogs.showErrorMessage("uml",
                            "dfd_process_forbid_same_child_dfd.message");
                        return false;
                    } else {                            // Chosen DFD has referred by other DFD
                        MessageDialogs.showErrorMessage("uml", "dfd_process_forbid_two_parent.message" );
                        return false;
                    }
                }
            }
        }
        // The result is true when no diagram in models broke a rule, including when models holds
        // no diagrams.
        return true;
    }

    /**
     * 選択されたモデルのセットアップ
     *
     * @param chosenModel 選択されたモデル
     * @return セットアップされたモデル要素
     */
    @Override
    protected UModelElement setupModel( UModelElement chosenModel ) {
        // DFD以外の図、およびアクティビティ以外の要素が選択されたとき
        if ( chosenModel instanceof UDiagram ) {
            // A non-DFD diagram, or anything that is neither a diagram nor an action state, yields
            // null instead of a substate.
            UDiagram chosenDgm = (UDiagram) chosenModel;
            if ( !ObjectFlowStateUtil.isDataFlowDiagram( chosenDgm ) ) {
                return null;
            }
        } else if ( !( chosenModel instanceof UActionState ) ) {
            return null;
        }

        // 親側のモデル要素を取得する
        if ( parentState == null ) {
            // Without a parent state, the host is treated as a statechart diagram and its state
            // machine's top composite state becomes the parent. The field keeps it for later
            // calls.
            UStateChartDiagram sdgm = (UStateChartDiagram) dgm;
            parentState =
                (UCompositeState) sdgm.getStateMachine().getTop();
        }

        // サブステート作成の準備
        Project prj = AppContext.ProjectHolder.getCurrentProject();
        JomtEntityStore store = prj.doc;

        SimpleSubactivityState sstate =
            new SimpleSubactivityState(store);

        // subGraph stays null for an action state, so only a chosen activity diagram gives the
        // substate a referenced activity graph.
        UActivityGraph subGraph = null;

        if ( chosenModel instanceof UActivityDiagram ) {
            UActivityDiagram acDgm = (UActivityDiagram) chosenModel;
            subGraph = acDgm.getActivityGraph();
        }

        // サブステート作成
        USubactivityState substate = sstate.createSubactivityState( 
            parentState, subGraph );

        // The tagged value marks the substate as a DFD process box.
        sstate.setTaggedValue(
            "jude.dfd.kind.processbox", "true" );

        // 選択されたモデルの名前をサブステートの名前とする
        if ( (modelName == null || !modelName.equals( chosenModel.getNameString() ) ) ) {
            modelName = chosenModel.getNameString();
        }

        if ( modelName.equals( "" ) ) { // if a blank name was set
            modelName = ResourceManager.getInstance().getString(
                "dfd.processBox.label" ) + prj.dfdProcessBoxNum++;
        }
        sstate.setName( modelName );
        // The chosen element reaches discardElement only after the substate has been built, named
        // and made well-formed.
        substate.ensureWellFormed();
        // モデル要素の後処理
        discardElement( chosenModel );
        return substate;
    }

    /**
     * プレゼンテーション生成
     *
     * @param diagram Diagram
     * @param chosenModel 選択されたモデル
     * @return Presentation
     */
    @Override
    protected IJomtPresentation createPresentationFor(
            UDiagram diagram,
            UModelElement chosenModel ) {
        // プレゼンテーションの作成
        ISubactivityStatePresentation p = null;
        // Only a subactivity state gets a presentation; anything else yields null.
        if ( chosenModel instanceof USubactivityState ) {
            p = createSubmachinePresentation();
        }
        if ( p == null ) {
            return null;
        }
        // The depth is set one below the smallest depth already on the diagram: a minimum of 5
        // gives 4.
        p.setDepth( PresentationUtil.getMinDepth( diagram ) - 1 );
        p.setIdVisibility(true); // ID を表示する
        return p;
    }

    /**
     * サブアクティビティ状態のプレゼンテーションの作成
     *
     * @return プレゼンテーション
     */
    protected ISubactivityStatePresentation createSubmachinePresentation() {
        // Subclasses can override this method to supply another presentation type.
        return new SubactivityStatePresentation();
    }
    
    /**
     * モデル要素の後処理
     * 
     * @param chosenModel チューザーで選択されたモデル
     */
    protected void discardElement( UModelElement chosenModel ) {
    }
}
