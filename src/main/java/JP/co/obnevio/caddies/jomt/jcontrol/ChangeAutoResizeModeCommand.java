/*
 * Toggles or sets the auto-resize flag on the label presentations selected in the active view,
 * inside one document transaction. With one selection the flag is flipped; with several, every
 * label gets the value given through setArgumentString. If any changed presentation is a mind map
 * topic, the diagram layout is started before the transaction ends.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;

/**
 * 選択したラベルのリサイズを設定または解除するクラスです。
 */
public class ChangeAutoResizeModeCommand extends AbstractCommand {

    /**
     * 設定または解除を行うオートリサイズモード
     */
    private boolean autoResize = false;

    /**
     * コマンドの実行に必要な引数をセットするメソッドです 。
     *
     * @param param 引数
     */
    @Override
    public void setArgumentString(String param) {
        // Only "true" or "false", in any letter case, change the mode; null or other text keeps
        // the previous value, which starts as false.
        if (param != null && param.equalsIgnoreCase("true")) {
            autoResize = true;
        }
        if (param != null && param.equalsIgnoreCase("false")) {
            autoResize = false;
        }
    }

    /**
     * 自動リサイズ属性を変更します 。
     */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
            Object[] selectedObjects = frame.getSelectedModels();
            // With nothing selected the command ends before any transaction is opened.
            if (selectedObjects == null || selectedObjects.length == 0) {
                return;
            }
            try {
                doc.beginTransaction();

                UMindMapDiagram diagram = null;
                int changedCount = 0;
                for (int i = 0; i < selectedObjects.length; i++) {
                    IUPresentation uPre = ((PresentationHolder) selectedObjects[i]).getPresentation();
                    if (uPre instanceof ILabelPresentation) {
                        ILabelPresentation lPre =
                            (ILabelPresentation) uPre;
                        boolean b = lPre.getAutoResize();
                        // A single selection inverts its own current flag, e.g. true becomes
                        // false, while a multiple selection ignores each label's current value.
                        if (selectedObjects.length == 1) {
                            lPre.setAutoResize(!b);
                        } else {
                            lPre.setAutoResize(autoResize);
                        }
                        if (uPre instanceof IMMTopicPresentation) {
                            changedCount++;
                        }
                    }
                }
                // Layout is started only when a topic changed, and only in that case is the
                // diagram cast to a mind map diagram.
                if (changedCount > 0) {
                    diagram = (UMindMapDiagram) frame.getDiagram();
                    diagram.startLayout();
                }
                doc.endTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                // Other failures abort the transaction and are rethrown to the outer catch, which
                // shows them in a dialog.
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
}
