/*
 * Shows or hides the boundary around mind map topics. execute takes the selected topics, or the
 * ones set beforehand in the inherited presentations field, and drops the top topic. It decides
 * for each topic whether it should have a boundary, passes that to setBoundaryVisible, and then
 * lays the diagram out once. A boundary is shown by creating an MMBoundaryPresentation, adding it
 * to the store and the diagram and linking it to its topic, and it is hidden by removing it. The
 * inherited useTransaction flag decides whether execute begins its own transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

/**
 * 選択されたマインドマップのバウンダリを表示、または非表示にします。
 */
public class SetMMBoundaryVisibleCommand extends SetVisibleCommand {

    /**
     * 選択されたトピックの境界線の表示状態を切り替えます。
     */
    @Override
    public void execute() {

        EntityStore store = ProjectHolder.getCurrentProject().doc;
        try {
            // SimpleUmlUtil is pointed at the current store before setBoundaryVisible uses
            // getSimpleUml to add new boundaries to the diagram.
            SimpleUmlUtil.setEntityStore(store);

            UDiagram diagram = null;

            // When no presentations were set beforehand, the view's selection and diagram are
            // used. When they were set, the diagram is taken from the first topic below.
            if (presentations == null) {
                DiagramView view = AppContext.application.getDiagramView();
                if (view != null) {
                    diagram = view.getDiagram();
                    presentations = view.getSelectedPresentations();
                }
            }

            IMMTopicPresentation[] applicable =
                getTopicPresentations(presentations);
            // With nothing applicable the command returns before any transaction is begun, so
            // there is nothing to abort.
            if (applicable == null || applicable.length == 0) {
                return;
            }
            if (diagram == null) {
                diagram = applicable[0].getDiagram();
            }

            try {
                if (useTransaction) {
                    store.beginTransaction();
                }

                // forceLayout is false for each topic so that the layout runs once, below, after
                // all boundaries have changed.
                for (int i = 0; i < applicable.length; i++) {
                    IMMTopicPresentation topic = applicable[i];
                    setBoundaryVisible(store, topic, isEligible(topic), false);
                }

                if (DiagramFilter.isMindMap(diagram)) {
                    ((UMindMapDiagram) diagram).startLayout();
                }

                if (useTransaction) {
                    store.endTransaction();
                }

            } catch (BadTransactionException e) {
                MessageDialogs.showError(e);
                // The abort is guarded by the same flag as the begin, so the store is aborted only
                // when this command began the transaction.
                if (useTransaction) {
                    store.abortTransaction();
                }

            } catch (Exception ee) {
                if (useTransaction) {
                    store.abortTransaction();
                }
                throw ee;
            }
        } catch (Exception e2) {
            MessageDialogs.showError(e2);
        }
    }

    /**
     * 選択されたマインドマップトピックが必要となる場合、境界線を設定する。<br>
     * @param topic 選択されたマインドマップトピック
     * @param isVisible 表示・非表示の判定
     */
    public void setBoundaryVisible(EntityStore store, 
                                   IMMTopicPresentation topic, 
                                   boolean isVisible,
                                   boolean forceLayout) 
            throws IllegalModelTypeException {

        IMMBoundaryPresentation oldBoundary = topic.getBoundary();

        // Only two cases change anything: visible with no boundary creates one, and hidden with a
        // boundary removes it; a topic that already matches is left as it is, so a repeated call
        // changes nothing more.
        if (isVisible && oldBoundary == null) { // 境界線が必要となる場合
            IMMBoundaryPresentation newBoundary =
                new MMBoundaryPresentation();
            // The boundary's depth is three more than its topic's, for example 5 for a topic at
            // depth 2.
            newBoundary.setDepth(topic.getDepth() + 3);
            // Topic and boundary are linked both ways before the boundary is stored and added to
            // the diagram; applyVisible reaches the topic through getTopic, so this link has to
            // exist first.
            newBoundary.setTopic(topic);
            topic.setBoundary(newBoundary);
            store.addEntity(newBoundary);
            
            ((SimpleDiagram)SimpleUmlUtil.getSimpleUml(topic.getDiagram())).addPresentation(newBoundary, null);
            
            applyVisible(newBoundary,isVisible);

        } else if (!isVisible && oldBoundary != null) { // 境界線が不要となる場合
            oldBoundary.remove();
        }
        // Callers that change several topics pass false and run the layout once themselves, as
        // execute does.
        if(forceLayout) {
            UDiagram diagram = topic.getDiagram();
            if (DiagramFilter.isMindMap(diagram)) {
                ((UMindMapDiagram) diagram).startLayout();
            }
        }
    }

    /**
     * 選択されたマインドマップトピックの境界線を表示するかどうかを戻します。<br>
     * @param topic 選択されたマインドマップトピック
     * @return 境界線を表示する場合は true
     */
    private boolean isEligible(IMMTopicPresentation topic) {
        // With visibleSet, the inherited visible value is applied to every topic. Otherwise each
        // topic is toggled: a topic whose boundary MindMapUtilities reports visible gets false and
        // loses that boundary.
        boolean excepted = MindMapUtilities.isBoundaryVisible(topic);
        return visibleSet ? visible : !excepted;
    }

    /**
     * マインドマップのトピックだけを選択します。<br>
     * @param presentations 選択されたプレゼンテーション
     * @return マインドマップのトピックのプレゼンテーションの配列
     */
    private IMMTopicPresentation[] getTopicPresentations(
        IUPresentation[] presentations) {

        // A null array gives null and an array without applicable topics gives an empty array;
        // execute treats both as nothing to do.
        if (presentations == null) {
            return null;
        }
        List list = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (isApplicable(presentations[i])) {
                list.add(presentations[i]);
            }
        }
        return (IMMTopicPresentation[]) list.toArray(
            new MMTopicPresentation[0]);
    }

    /**
     * トップ以外のマインドマップトピックかどうかを判別する。<br>
     * @param presentation プレゼンテーション
     * @return トップ以外のマインドマップトピックの場合はtrue。
     */
    @Override
    protected boolean isApplicable(IUPresentation presentation) {
        // The top topic is excluded, as is any presentation that is not a topic.
        if (presentation instanceof IMMTopicPresentation) {
            return !((IMMTopicPresentation) presentation).isTop();
        } else {
            return false;
        }
    }

    /**
     * 引数のプレゼンテーションの境界が可視状態かどうかを戻します。<br>
     * @param presentation プレゼンテーション
     * @return プレゼンテーションの境界が可視状態の場合は true。
     */
    @Override
    protected boolean isCurrentlyVisible(IUPresentation presentation) {
        // The cast is unchecked, so the argument has to be a boundary presentation, unlike
        // isApplicable, which takes topics.
        return ((IMMBoundaryPresentation) presentation).isVisible();
    }

    /**
     * 引数のプレゼンテーションの境界の表示状態を設定します。<br>
     * @param presentation プレゼンテーション
     * @param visible 境界の表示状態
     */
    @Override
    protected void applyVisible(IUPresentation presentation, boolean visible) {
        // The state is stored through the boundary's topic, so the boundary must be linked to a
        // topic before this is called.
        IMMTopicPresentation topic =
            ((IMMBoundaryPresentation) presentation).getTopic();
        MindMapUtilities.setBoundaryVisible(topic, visible);
    }

}
