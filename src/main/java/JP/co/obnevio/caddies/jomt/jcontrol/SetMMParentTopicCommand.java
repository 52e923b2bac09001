/*
 * Changes the parent of the selected mind map topic and puts targetTopic at the place that topic
 * left, all in one transaction. execute records the selected topic's old parent, its index and its
 * near-edge x, then calls diagram.move for it. A MoveMMtopicCommand then places targetTopic under
 * that old parent at the old index. targetTopic is shifted so its matching edge lines up with the
 * recorded x, and the old edge line color is copied before the layout runs again. After the
 * transaction, execute updates the view, scrolls to the selected topic and clears the selection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.view.CanvasAutoScroller;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;
import unnamed.ColorValue;
import unnamed.CoordinateConverter;

/**
 * マインドマップ親トピック変更コマンド実行クラス
 */
public class SetMMParentTopicCommand extends AbstractCommand {

    private DiagramView view;
    /**
     * When set before execute, this topic is used instead of the selection.
     */
    private IMMTopicPresentation selectedTopic;
    /**
     * Not assigned in this class: it must be set before execute, which otherwise returns without
     * change.
     */
    private IMMTopicPresentation targetTopic;

    /**
     * 選択されたトピックの親トピックを変更します。
     */
    @Override
    public void execute() {
        
        try {
        EntityStore store = ProjectHolder.getCurrentProject().doc;
        
        view = AppContext.application.getDiagramView();
        // Only mind map diagrams are handled; the cast below depends on this check.
        if(!DiagramFilter.isMindMap(view.getDiagram())) {
            return;
        }
        UMindMapDiagram diagram = (UMindMapDiagram)view.getDiagram();
        if(selectedTopic == null) {
            selectedTopic = findFirstTopic(view.getSelectedPresentations());
        }
        
        if(selectedTopic == null || targetTopic == null) {
            return;
        }
        
        // 選択されたトピックがトップの場合は何もしない
        if(selectedTopic.isTop()) {
            return;
        }
        
        try {
            // 変更前トピックの位置を取得
            store.beginTransaction();
            
            // oldParent and oldIndex are read before diagram.move changes the tree; they are
            // handed to MoveMMtopicCommand so that targetTopic goes to selectedTopic's former
            // parent and position.
            IMMTopicPresentation oldParent = selectedTopic.getParent();
            int oldIndex = oldParent.getChildren().indexOf(selectedTopic);
            
            // This is maxX for a topic placed on the left and minX otherwise; targetTopic is
            // measured the same way later, so the two values can be compared.
            double beforeSelectedTopicX = 
                selectedTopic.isPositionLeft() ?
                selectedTopic.getMaxX() : selectedTopic.getMinX();
                
            diagram.move(
                selectedTopic,
                targetTopic,
                -1,
                selectedTopic.isPositionLeft(),
                true);
            diagram.startLayout(selectedTopic.getPosition());
            
            // トピックを移動する。
            
            ColorValue oldcolor = ContainmentUtil.getLineColor((UPresentation) selectedTopic.getEdge());
            MoveMMtopicCommand command = new MoveMMtopicCommand();
            command.setInsertIndex(oldIndex);
            command.setKeepOrder(selectedTopic.isPositionLeft());
            command.moveTopic(diagram, targetTopic, oldParent);
            
            // 移動先のXを取得、移動
            
            double beforeTopicX = 
                targetTopic.isPositionLeft() ?
                targetTopic.getMaxX() : targetTopic.getMinX();
                
                // diff is the x gap between the recorded edge and targetTopic's matching edge
                // after the moves. For example, 200 - 350 = -150 shifts targetTopic 150 units to
                // the left; y stays unchanged.
                double diff = beforeSelectedTopicX - beforeTopicX;
                Vec2d vec = new Vec2d( diff, 0 );
                diagram.move(targetTopic, vec);
                
                // レイアウトを再計算
                diagram.startLayout();
                
                // The color read from selectedTopic's edge is given to targetTopic's edge; a null
                // color leaves that edge as it is.
                if( oldcolor != null ) {
                    ContainmentUtil.setLineColor(targetTopic.getEdge(), oldcolor);
                }
                
                ClassifierViewController controller =
                    AppContext.application.getMainFrame().getClassifierViewController();
                // The tab column is 2 only while endTransaction runs, and finally restores it even
                // when endTransaction throws.
                int oldcolumn = controller.getTabColumn();
                controller.setTabColumn(2);
                try {
                    store.endTransaction();
                } finally {
                    controller.setTabColumn(oldcolumn);
                }
                // recenterDiagram runs before clearSelection because it reads the selected
                // presentations.
                view.updateView(true);
                
                // 画面の位置を調整する
                recenterDiagram( view );
                view.clearSelection();
                
            } catch (BadTransactionException e) {
                // Both failures abort: a BadTransactionException is shown here, and other
                // exceptions are rethrown and shown by the outer catch, which also catches
                // failures raised before the transaction.
                MessageDialogs.showError(e);
                store.abortTransaction();
                
            } catch (Exception ee) {
                store.abortTransaction();
                throw ee;
            }
        } catch ( Exception e ) {
            MessageDialogs.showError(e);
        }
    }

    /**
     * 位置の変更したい場合の基準となるTopicを取得する。<br>
     * @param presentations 選択されたプレゼンテーション
     * @return Topicプレゼンテーションの最初に見つかったオブジェクト
     */
    private IMMTopicPresentation findFirstTopic(IUPresentation[] presentations) {
        // Returns the first topic in array order, or null when none of the entries is a topic; the
        // array itself must not be null.
        for(int i=0; i<presentations.length; i++) {
            if(presentations[i] instanceof IMMTopicPresentation) {
                return (IMMTopicPresentation)presentations[i];
            }
        }
        return null;
    }

    /**
     * 画面の位置を調整します。<br>
     * @param view ダイアグラムビュー
     */
    private void recenterDiagram(DiagramView view) {
        if(view == null) {
            return;
        }
        
        double x = 0;
        double y = 0;
        // When several topics are selected, the last one's center is used; with no topic selected,
        // x and y stay 0.
        UPresentation[] presentations = view.getSelectedPresentations();
        for (int i=0; i<presentations.length; i++) {
            if (presentations[i] instanceof IMMTopicPresentation) {
                // 変更後の位置情報取得
                IMMTopicPresentation topic = (IMMTopicPresentation)presentations[i];
                x = topic.getCenterX();
                y = topic.getCenterY();
            }
        }
        
        // 変更後の位置を調整
        CoordinateConverter converter = view.getCoordinateConverter();
        double cx = converter.toViewX(x);
        double cy = converter.toViewY(y);
        
        // The center is converted to view coordinates before the scroller is asked to bring the
        // selected presentations into view at that point.
        CanvasAutoScroller scroller = new CanvasAutoScroller(view);
        scroller.scrollToRectsAt(presentations, cx, cy);
    }

}
