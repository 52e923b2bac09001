/*
 * Toggles the folding of mind map topics in the current editor and then lays out the diagram
 * again. The target is a topic set directly or found by id through setArgumentString; with none
 * set, the editor's selected topics are used. Changes run inside one entity store transaction
 * unless setNoTransaction(true) was called. A failure aborts the transaction and is shown in a
 * dialog, and the wait cursor is ended in the outer finally block.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PropertyView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * マインドマップのトピックの開閉コマンドです。
 * 
 */
public class OpenCloseMMTopicCommand extends AbstractCommand {

    /**
     * トピックプレゼンテーション。
     */
    private IMMTopicPresentation topicPresentation = null;

    /**
     * 空コンストラクタ
     */
    public OpenCloseMMTopicCommand() {
    }

    /**
     * 対象のトピックプレゼンテーションを設定します。
     * 
     * @param p
     *            トピックプレゼンテーション
     */
    public void setTopicPresentation(IMMTopicPresentation p) {
        topicPresentation = p;
    }

    /**
     * When true, execute does not begin, end or abort any transaction on the store.
     */
    private boolean noTransaction = false;

    /**
     * トピックプレゼンテーションID の文字列で対象を設定します。
     * 
     * @param id
     *            トピックプレゼンテーションID の文字列
     */
    @Override
    public void setArgumentString(String id) {
        // A null id, no open editor, a diagram that is not a mind map, or an id that matches
        // nothing leaves the target unchanged, so execute may fall back to the selection.
        if (id == null) {
            return;
        }
        DiagramView editor = AppContext.application.getCurrentEditor();
        if (editor == null) {
            return;
        }
        UDiagram diagram = editor.getDiagram();
        if (!(diagram instanceof UMindMapDiagram)) {
            return;
        }

        List list = diagram.getPresentations();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (!(object instanceof IMMTopicPresentation)) {
                continue;
            }

            IMMTopicPresentation pre = (IMMTopicPresentation) object;
            // The first topic whose id matches is kept, and the search stops there.
            if (pre.getId().equals(id)) {
                topicPresentation = pre;
                break;
            }
        }
    }

    /**
     * 対象または選択されたトピックの開閉を切り替えます。
     */
    @Override
    public void execute() {
        try {
            EntityStore store = ProjectHolder.getCurrentProject().doc;
            DiagramView editor = AppContext.application.getCurrentEditor();
            // With no current editor this call throws, and the outer catch shows the exception.
            Object[] selecteds = editor.getSelectedModels();
            // Returns early only when both the selection and the explicit target are absent; an
            // explicit target wins over any selection.
            if ((selecteds == null || selecteds.length == 0)
                    && topicPresentation == null) {
                return;
            }

            AppContext.application.startWaitCursor();

            try {
                if (!noTransaction) {
                    store.beginTransaction();
                }
                // 複数選択時に１つ目の選択ノードのフラグを考慮した値を2 つ目以降も使う。
                boolean folded = false;
                // count tracks how many topics changed, so layout runs only if at least one did.
                int count = 0;
                // An explicit target is flipped as it is, even when it is the top topic or has no
                // children, unlike the selection path.
                if (topicPresentation != null) {
                    folded = topicPresentation.isFolded();
                    topicPresentation.setFolded(!folded);
                    count++;
                } else {
                    for (int i = 0; i < selecteds.length; i++) {
                        // Each selected model is cast to PresentationHolder; any other type
                        // throws, and the transaction is aborted.
                        PresentationHolder holder = (PresentationHolder) selecteds[i];
                        IUPresentation presentation = holder.getPresentation();
                        if (!(presentation instanceof IMMTopicPresentation)) {
                            continue;
                        }
                        IMMTopicPresentation pre = (IMMTopicPresentation) presentation;
                        // The top topic and topics with no children are skipped, and they do not
                        // affect count.
                        if (pre.isTop()) {
                            continue;
                        }
                        List list = pre.getChildren();
                        if (list.size() == 0) {
                            continue;
                        }
                        // The first foldable topic sets the new state for all of them. For
                        // example, if it is open, folded becomes true and each later topic is
                        // folded too, whatever its own state.
                        if (count == 0) {
                            folded = !pre.isFolded();
                        }
                        pre.setFolded(folded);
                        count++;
                    }
                }
                if (count > 0) {
                    // The cast below assumes the current editor shows a UMindMapDiagram.
                    UDiagram diagram = editor.getDiagram();
                    ((UMindMapDiagram) diagram).startLayout();
                }

                // コミットの間だけプロパティビューの行高さを 2 にして、その後元に戻す。
                PropertyView view = AppContext.application.getProjectView()
                        .getPropertyView();
                // The original row height is saved so that it can be restored once the commit has
                // finished.
                int height = view.getRowHeight();
                view.setRowHeight(2);
                if (!noTransaction) {
                    store.endTransaction();
                }
                view.setRowHeight(height);
            } catch (BadTransactionException e) {
                // A BadTransactionException is shown and aborted here and not rethrown, so the
                // outer handler does not report it a second time.
                MessageDialogs.showException(e);
                if (!noTransaction) {
                    store.abortTransaction();
                }
            } catch (Exception e) {
                if (!noTransaction) {
                    store.abortTransaction();
                }
                // Other failures abort the transaction and are rethrown, so the outer catch
                // reports them.
                throw e;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        } finally {
            // Runs on every exit from the outer try, including the early return.
            AppContext.application.endWaitCursor();
        }
    }

    /**
     * トランザクションを開始しない場合は true を指定します。
     * 
     * @param noTransaction
     *            トランザクションを開始しない場合は true
     */
    public void setNoTransaction(boolean noTransaction) {
        this.noTransaction = noTransaction;
    }
}
