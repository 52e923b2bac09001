/*
 * Deletes the selected mind-map topics from a mind-map diagram while keeping their children in the
 * diagram. For each selected topic, the children are first handed to MMChangeTopicLevelCommand,
 * with a direction chosen from that topic's position. DeleteFromDgmCommand then removes the whole
 * selection. Both subcommands run with their own transactions turned off, so every change lands in
 * the single transaction this command opens. A caller may instead turn this off through
 * setUseTransaction(false) and manage the transaction itself.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import unnamed.AbstractCommand;

/**
 * マインドマップ画面において選択したトピックを削除するコマンドクラスです。
 */
public class DeleteTopicItselfCommand extends AbstractCommand {

    /**
     * Target mind map. When it is still null at execute time, it is taken from the active frame,
     * but only if that frame shows a UMindMapDiagram. Once filled, it stays set for any later run
     * of the same object.
     */
    private UMindMapDiagram diagram;

    /**
     * Selection to delete. When it is null, it is read from the active frame's selected
     * presentations. Entries that are not topics skip the level change but are still passed to the
     * delete step.
     */
    private IUPresentation[] presentations;

    /**
     * Defaults to true. When it is false, execute never begins, ends or aborts a transaction, so
     * the caller must already hold one open.
     */
    private boolean useTransaction = true;

    /**
     * コンストラクタ
     */
    public DeleteTopicItselfCommand() {
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            ActiveViewFrame frame = JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getActiveViewFrame();
            if (diagram == null) {
                if (frame != null) {
                    if (frame.getDiagram() instanceof UMindMapDiagram) {
                        diagram = (UMindMapDiagram) frame.getDiagram();
                    }
                }
            }

            if (presentations == null) {
                if (frame != null) {
                    presentations = frame.getSelectedPresentations();
                }
            }

            // Returns quietly when there is no mind map or no selection. No transaction has been
            // opened at this point, so there is nothing to abort.
            if (diagram == null || presentations == null) {
                return;
            }

            if (useTransaction) {
                doc.beginTransaction();
            }

            // 選択したトピックの子トピックの階層を変更する。
            for (int i = 0; i < presentations.length; i++) {
                IUPresentation presentation = presentations[i];
                // The level changes run before deleteFromDiagram, while each topic is still
                // present, because its children are read from topic.getChildren() at that moment.
                if (presentation instanceof IMMTopicPresentation) {
                    changeTopicLevel((IMMTopicPresentation) presentation);
                }
            }
            // 選択したプレゼンテーションを削除する。
            deleteFromDiagram(presentations);

            if (useTransaction) {
                // The classifier view's column is switched to 2 only for the commit. The finally
                // block restores the previous column even if endTransaction throws.
                ClassifierViewController c = JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getMainFrame().getClassifierViewController();
                int tempColumn = c.getColumn();
                c.setColumn(2);
                try {
                    doc.endTransaction();
                } finally {
                    c.setColumn(tempColumn);
                }
            }
        } catch (BadTransactionException bte) {
            MessageDialogs.showError(bte);
            // The abort runs only when this command opened the transaction itself.
            if (useTransaction) {
                doc.abortTransaction();
            }
        } catch (Exception e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showError(e);
        }
    }

    /**
     * 指定したトピックの子トピックの階層を変更する。
     */
    private void changeTopicLevel(final IMMTopicPresentation topic) {
        MMChangeTopicLevelCommand command = new MMChangeTopicLevelCommand();
        // A topic whose position is "right" sends "LEFT". Any other position sends "RIGHT".
        if (topic.getPosition().equals("right")) {
            command.setArgumentString("LEFT");
        } else {
            command.setArgumentString("RIGHT");
        }
        command.setDiagram(diagram);
        // The subcommand joins the transaction already opened by execute instead of starting its
        // own.
        command.setUseTransaction(false);
        // A topic with no children yields an empty array for the subcommand.
        command.setSelectedPresentations((IUPresentation[]) topic.getChildren().toArray(
                new IUPresentation[0]));
        callCommand(command);
    }

    /**
     * 指定したプレゼンテーションをダイアグラムから削除する
     */
    private void deleteFromDiagram(final IUPresentation[] targets) {
        DeleteFromDgmCommand coTemp = new DeleteFromDgmCommand();
        coTemp.setArgumentString("LEFT");
        // Like the level change, the deletion runs inside the caller's transaction rather than its
        // own.
        coTemp.setUseTransaction(false);
        coTemp.setDiagram(diagram);
        coTemp.setPresentations(targets);
        callCommand(coTemp);
    }

    /**
     * ダイアグラムを設定します。
     * 
     * @param diagram
     *            UMindMapDiagram
     */
    public void setDiagram(final UMindMapDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * プレゼンテーションを設定します。
     * 
     * @param presentations
     *            IUPresentation[]
     */
    public void setPresentations(final IUPresentation[] presentations) {
        this.presentations = presentations;
    }

    /**
     * トランザクションを使用するかどうかを設定します。
     * 
     * @param useTransaction
     *            true：使用する、false：使用しない
     */
    public void setUseTransaction(final boolean useTransaction) {
        // Must be called before execute to take effect, because execute reads the flag at its
        // start and again at commit and abort.
        this.useTransaction = useTransaction;
    }
}
