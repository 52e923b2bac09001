/*
 * Base class for commands that repair inconsistent model elements in a project's document. execute
 * binds the document to SimpleUmlUtil and clears the current EntityStore. If a transaction is in
 * use, it wraps the subclass's doCorrect in one. On success it clears the project's undo history
 * and can mark the document unmodified. On failure it aborts the transaction, reports the error
 * and sets end state 1. Afterwards it restores the previous current store and, when one was
 * changed, the previous cursor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ErrorReporter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.awt.GraphicsEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.CursorHandle;
import unnamed.ProgressContext;

/**
 * DOCに含まれるモデル要素が矛盾している場合に、該当するモデル要素を修正します。
 *
 */
public abstract class CorrectModelCommand extends AbstractCommand {

    private static final Logger log = LoggerFactory.
		getLogger(CorrectModelCommand.class);

    /**
     * プロジェクト
     */
    protected Project project = null;

    /**
     * Defaults to true, which leaves the document's modified state as doCorrect left it; only
     * setArgumentString("false") turns it off.
     */
    private boolean modifiedFlag = true;

    /**
     * CorrectModelCommandを構築します。
     */
    public CorrectModelCommand() {
        // The project is captured at construction from the application context and is null when no
        // holder exists; setProject can replace it. execute returns early when it is null.
        project = (AppContext.ProjectHolder == null)
            ? null : AppContext.ProjectHolder.getCurrentProject();
    }

    /**
     * プロジェクトを設定します。
     *
     * @param project JomtProject
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * 修正後に変更フラグをfalseに
     */
    @Override
    public void setArgumentString(final String argument) {
        // The match ignores case. Any other value, including null, leaves the flag unchanged, so
        // once it is false it stays false.
        if(argument != null && argument.equalsIgnoreCase("false")) {
            modifiedFlag = false;
        }
    }


    /**
     * コマンドを実行します。<br>
     * 処理中はwaitカーソルが表示されます。
     */
    @Override
  	public void execute() {
        if (project == null) {
            log.warn("CorrectModelCommand: project == null");
            return;
        }

        JomtEntityStore doc = project.doc;
        SimpleUmlUtil.setEntityStore(doc);
        ProgressContext progress = null;
        CursorHandle oldCursor = null;
        // In headless mode, or when there is no application or progress context, progress stays
        // null, which also skips the cursor restore at the end.
        if (!GraphicsEnvironment.isHeadless() && AppContext.application!=null && AppContext.application.getProgressContext() != null) {
            progress = AppContext.application.getProgressContext().getComponent();
            oldCursor = progress.getCursor();
            progress.setCursor(
                AppContext.ExternalTools.getWaitCursor());
        }

        // The current store is saved here so the finally block can put it back after it is cleared
        // for doCorrect.
        EntityStore scope = EntityStore.getCurrentStore();
        // The end state is 0 before the work starts and is changed to 1 in either catch block.
        setEndState(
                    0
                    );
        try {
            try {
                if (useTransaction) {
                    doc.beginTransaction();
                }
            	// The current store stays null while doCorrect runs and is restored in the finally
            	// block, even on failure.
            	EntityStore.setCurrentStore(null);
                doCorrect();
                if (useTransaction) {
                    doc.endTransaction();
                }
                // Reached only when doCorrect and endTransaction complete without throwing; this
                // happens whether or not a transaction was used.
                project.clearAllUndoableEdit();
                if(!modifiedFlag) {
                    doc.setModified(false);
                }
            } catch (Exception err) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                ErrorReporter.report(err);
                setEndState(
                            1
                            );
            }
        } catch (Exception err) {
            ErrorReporter.report(err);
            setEndState(
                        1
                        );
        } finally {
        	EntityStore.setCurrentStore(scope);
        }

        // The cursor is restored outside the finally block, after both the success and the failure
        // paths.
        if (!GraphicsEnvironment.isHeadless() && progress != null) {
            progress.setCursor(oldCursor);
        }
    }

    /**
     * モデル要素エラーを訂正します。
     *
     * @throws IllegalModelTypeException
     */
    protected abstract void doCorrect()
        throws IllegalModelTypeException;

    /**
     * Removes the element through its SimpleUml wrapper, which relies on SimpleUmlUtil already
     * holding the document; execute sets it before doCorrect.
     */
    protected void removeElement(UElement umlElement) {
        SimpleUmlUtil.getSimpleUml(umlElement).remove();
    }
}
