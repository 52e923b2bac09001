/*
 * Reparents mind-map topics under a drop target topic inside one optional transaction. execute
 * filters the selection, moves each topic through moveTopicInDiagram, unfolds a folded target,
 * lays the diagram out once, and commits with the view row height temporarily lowered.
 * moveTopicInDiagram gives a top topic a new edge and applies the chosen side when the parent is
 * the root. It then inserts at insertIndex, derives each following topic's index from where the
 * previous one landed, and resizes the moved subtree. setTargetTopic and setTopics must be called
 * before execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * トピックを他のトピックの下に移動するコマンドクラスです。
 * 
 */
public class MoveMMtopicCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(MoveMMtopicCommand.class);

    /**
     * 移動するトピックをセットします。
     * 
     * @param topics 移動するトピック
     */
    public void setTopics(List topics) {
        this.topics = topics;
    }
    private List topics;

    /**
     * ドロップ先のトピックです。
     */
    private IMMTopicPresentation targetTopic;

    /**
     * コンストラクタです。
     */
    public MoveMMtopicCommand() {
        // -1 means no explicit insertion index, and it is passed to the diagram's move unchanged.
        insertIndex = -1;
        lastInsertIndex = -1;
    }

    /**
     * 移動するトピックの挿入先をセットします。
     * 
     * @param insertIndex 移動するトピックの挿入先
     */
    public void setInsertIndex(int insertIndex) {
        this.insertIndex = insertIndex;
    }

    /**
     * トピックを残りの子トピックとの並び順を維持したまま移動する場合、trueをセットします。
     * 
     * @param keepOrder トピックを残りの子トピックとの並び順を維持したまま移動する場合、true
     */
    public void setKeepOrder(boolean keepOrder) {
        this.keepOrder = keepOrder;
    }
    // トピックを残りの子トピックとの並び順を維持したまま移動する場合、true（デフォルトはfalse）
    private boolean keepOrder;

    /**
     * 新しい親がルートトピックのとき、移動するトピックを左側に置く場合はtrue、右側に置く場合はfalseをセットします。
     * セットしない場合、トピックの側は変わりません。
     * 
     * @param positionLeft 左側に置く場合、true
     */
    public void setPositionLeft(boolean positionLeft) {
        this.positionLeft = Boolean.valueOf(positionLeft);
    }
    // 新しい親がルートトピックのときのトピックの側（nullの場合は変えない）
    private Boolean positionLeft;

    /**
     * 移動するトピックの挿入先です。
     */
    private int insertIndex;

    /**
     * 直前に移動したトピックの挿入位置です。
     */
    private int lastInsertIndex;

    /**
     * トランザクションを使用する場合、trueです。
     */
    private boolean transactional = true;

    public void setTargetTopic(IMMTopicPresentation target){
        targetTopic = target;
    }

    /**
     * 移動処理を実行します。
     */
    @Override
    public void execute() {

        try {
            // Stored in the field so moveTopicInDiagram adds its edge entities to the same store.
            doc = AppContext.ProjectHolder.getCurrentProject().doc;
            if (doc == null) {
                return;
            }
            if (topics == null || topics.size() == 0) {
                return;
            }
            if (targetTopic == null){
                return;
            }
            try {
                if (transactional) {
                    doc.beginTransaction();
                }
                int modifiedCount = 0;
                UMindMapDiagram dia = (UMindMapDiagram) targetTopic.getDiagram();
                for (Iterator i = topics.iterator(); i.hasNext();) {
                    IJomtPresentation topic = (IJomtPresentation) i.next();
                    if (!(topic instanceof IMMTopicPresentation)) {
                        continue;
                    }
                    IMMTopicPresentation presentation = (IMMTopicPresentation) topic;

                    // Root topics are never moved.
                    if (presentation.isRoot()) {
                        continue;
                    }
                    // A topic whose descendants include the target is skipped, since moving it
                    // would place it under its own subtree.
                    if (presentation.getAllChildren().contains(targetTopic)) {
                        continue;
                    }

                    moveTopicInDiagram(dia, presentation, targetTopic, true);
                    modifiedCount++;
                }
                // The unfold command is told not to open a transaction of its own, so its change
                // commits with this one.
                if (targetTopic.isFolded()) {
                    OpenCloseMMTopicCommand openCommand = new OpenCloseMMTopicCommand();
                    openCommand.setTopicPresentation(targetTopic);
                    openCommand.setNoTransaction(true);
                    openCommand.execute();
                }
                // Layout runs once, and only if at least one topic moved.
                if (modifiedCount > 0) {
                    dia.startLayout();
                }

                ClassifierViewController viewController = null;
                int columnWidth = -1;
                // In batch mode there is no view controller, so the row height is not touched.
                if (!AppContext.isBatchMode()) {
                    // コミット中は一時的に値を変更し、コミット後に元に戻す。
                    viewController = AppContext.application.getCurrent().getClassifierViewController();
                    columnWidth = viewController.getRowHeight();
                    viewController.setRowHeight(2);
                }

                try {
                    if (transactional) {
                        doc.endTransaction();
                    }
                } finally {
                    // The value saved before commit is restored after the commit, whether or not
                    // it succeeds.
                    if (viewController != null) {
                        // Restored in finally, so a failed commit still leaves the original row
                        // height in place.
                        viewController.setRowHeight(columnWidth);
                    }
                }

            } catch (BadTransactionException e) {
                // A transaction failure is shown and aborted here and is not rethrown.
                MessageDialogs.showException(e);
                if (transactional) {
                    doc.abortTransaction();
                }
                return;
            } catch (Exception e) {
                // Other failures abort and go to the outer handler, which logs them and shows them
                // in a dialog.
                if (transactional) {
                    doc.abortTransaction();
                }
                throw e;
            }
        } catch (OutOfMemoryError e) {
            // メモリ不足のエラーダイアログを表示させる。
            int ret = MessageDialogs.showConfirmMessage("app", "out_of_memory.message");
            // Memory exhaustion gets its own confirmation dialog; the chosen answer is only
            // logged.
            logger.error("OutOfMemoryError has occurred.", e);
            logger.info("choose value: {}", ret);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            MessageDialogs.showException(e);
        }
    }

    /**
     * 新しい親トピックtの下に子ノードとしてトピックnを加えます。
     * 
     * @param mmDiagram マインドマップ図
     * @param n 挿入されるトピック
     * @param t 挿入先の親トピック
     * @throws IllegalModelTypeException モデルの種類が不正なとき。
     */
    public void moveTopic(UMindMapDiagram mmDiagram, IMMTopicPresentation n, IMMTopicPresentation t)
            throws IllegalModelTypeException {

        // Moves without laying out the moved subtree; never opens a transaction.
        moveTopicInDiagram(mmDiagram, n, t, false);

    }

    /**
     * 新しい親トピックtの下に子ノードとしてトピックnを加えます。
     * 
     * @param mmDiagram マインドマップ図
     * @param n 挿入されるトピック
     * @param t 挿入先の親トピック
     * @param layoutThisSubTree 移動したサブツリーをレイアウトする場合、true
     * @throws IllegalModelTypeException モデルの種類が不正なとき。
     */
    public void moveTopicInDiagram(UMindMapDiagram mmDiagram, IMMTopicPresentation n, IMMTopicPresentation t,
            boolean layoutThisSubTree) throws IllegalModelTypeException {

        // A top topic gets a new edge entity, which is added to the store and to the diagram's
        // presentations; its children's edges lose their stored line color.
        if (n.isTop()) {
            MMEdgePresentation e = new MMEdgePresentation();
            // Fetched lazily because a caller of moveTopic may not have run execute.
            if (doc == null) {
                doc = AppContext.ProjectHolder.getCurrentProject().doc;
            }
            doc.addEntity(e);
            n.setEdge(e);
            SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(mmDiagram);
            simpleDiagram.addPresentation(e, null);

            //子トピックのエッジの線色をリセットする
            Iterator iter = n.getChildren().iterator();
            while (iter.hasNext()) {
                IMMTopicPresentation child = (IMMTopicPresentation) iter.next();
                child.getEdge().removeStyleMap("line.color");
            }
        }

        // 新しい親がルートトピックの場合、指定された側に置く
        if (positionLeft != null && t.isRoot()) {
            // Applied only when setPositionLeft was called and the new parent is the root.
            n.setPosition(positionLeft.booleanValue() ? "left" : "right");
        }

        if (insertIndex == -1) {
            mmDiagram.move(n, t, insertIndex, keepOrder, layoutThisSubTree);
        } else {
            // After the first move, the index follows the previous topic. Example: the first topic
            // lands at 3, so lastInsertIndex is 3. A next topic not yet under t gets 4, while one
            // already under t before the current insertIndex gets 3.
            if (lastInsertIndex != -1) {
                // 新しい親の子ノードインデックスを取得
                if (t.getChildren().indexOf(n) < insertIndex && t.getChildren().indexOf(n) != -1) {
                    insertIndex = lastInsertIndex;
                } else {
                    insertIndex = lastInsertIndex + 1;
                }
            }

            mmDiagram.move(n, t, insertIndex, keepOrder, layoutThisSubTree);
            // Records where the topic actually landed, for the next call.
            lastInsertIndex = t.getChildren().indexOf(n);
        }

        // The moved topic is removed from the diagram's floating topics.
        mmDiagram.removeFloatingTopic(n);

        resizeSubtree(n);

    }

    /**
     * layout calculation on children should be done upon after children are assigned to ancestors.
     * 
     * @param topic リサイズするトピック
     */
    private void resizeSubtree(IMMTopicPresentation topic) {

        // Auto-resized topics resize and start a layout on their side of the diagram; other topics
        // are marked changed and have only their height recomputed. Every child is then handled
        // the same way, depth-first.
        if (topic.getAutoResize()) {
            topic.resize();
            if (topic.getDiagram() != null) {
                ((UMindMapDiagram) topic.getDiagram()).startLayout(topic.getPosition());
            }
        } else {
            topic.setChanged();
            topic.resizeWithAutoHeight();
        }
        Iterator itr = topic.getChildren().iterator();
        while (itr.hasNext()) {
            IMMTopicPresentation child = (IMMTopicPresentation) itr.next();
            resizeSubtree(child);
        }

    }

    /**
     * トランザクションを使用するかどうかをセットします。
     * 
     * @param useTransaction トランザクションを使用する場合、true
     */
    public void setUseTransaction(boolean useTransaction) {
        // Only execute reads this flag; moveTopic and moveTopicInDiagram never open a transaction.
        transactional = useTransaction;
    }

    /**
     * 移動処理を行うEntityStoreです。
     */
    private EntityStore doc;

}
