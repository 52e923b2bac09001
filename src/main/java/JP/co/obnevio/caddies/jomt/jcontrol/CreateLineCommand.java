/*
 * Adds a line presentation with no model element to a diagram. Callers set the presentation and
 * diagram, optionally set the notify flag, and then call execute. Afterwards, isTransactionFailed
 * and isErrorOccurred report how it ended. When the inherited useTransaction flag is on, the work
 * runs in one project transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

/**
 * Lineの生成コマンドです。
 * 
 */
public class CreateLineCommand extends AbstractCommand {

    /** ILinePresentation */
    private ILinePresentation linePresentation;

    /** diagram */
    private UDiagram diagram;

    /** notify */
    private boolean notify = false;
    
    /** transactionFailed */
    private boolean transactionFailed = false;

    /** errorOccurred */
    private boolean errorOccurred = false;

    /** Constructor */
    public CreateLineCommand() {

    }

    /**
     * プレゼンテーションを設定します。
     * 
     * @param linePresentation ILinePresentation
     */
    public void setLinePresentation(ILinePresentation linePresentation) {
        this.linePresentation = linePresentation;
    }

    /**
     * 図を設定します。
     * 
     * @param dgm UDiagram
     */
    public void setDiagram(UDiagram dgm) {
        diagram = dgm;
    }

    /**
     * 通知フラグをセットします。
     * 
     * @param flag boolean
     */
    public void setNotify(boolean flag) {
        // Passed to the notifier refresh after a successful commit.
        notify = flag;
    }

    /**
     * Lineを挿入します。
     * 
     */
    @Override
    public void execute() {
        try {
            EntityStore project = AppContext.ProjectHolder.getCurrentProject().doc;
            // A missing presentation, project or diagram returns silently and leaves both failure
            // flags false.
            if (linePresentation == null || project == null || diagram == null) {
                return;
            }

            try {
                if (useTransaction) {
                    project.beginTransaction();
                }

                SimpleDiagram diagramUtil = new SimpleDiagram(project, diagram);
                // The presentation is added to the store before it is placed on the diagram with a
                // null model element.
                project.addEntity(linePresentation);
                diagramUtil.addPresentation(linePresentation, null);
                if (useTransaction) {
                    project.endTransaction();
                }
                // The refresh runs only when every step above succeeded.
                AppContext.Notifier.refresh(notify);
            } catch (UMLSemanticsException e) {
                MessageDialogs.showError("uml", e.getMessage()); //$NON-NLS-1$
                if (useTransaction) {
                    project.abortTransaction();
                }
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    project.abortTransaction();
                }
                // Only a transaction failure sets transactionFailed.
                transactionFailed = true;
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    project.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    project.abortTransaction();
                }
                // Other exceptions abort and pass to the outer handler, which sets errorOccurred.
                throw e;
            }
        } catch (Exception e) {
        	MessageDialogs.showException(e);
            // Also reached when getting the current project fails, before any transaction is
            // opened.
            errorOccurred = true;
        }
    }


    /**
     * 処理失敗の時trueを返す。
     * 
     * @return true:失敗、false:成功
     */
    public boolean isTransactionFailed() {
        // Neither flag is ever reset, so reusing one command instance keeps the results of earlier
        // runs.
        return transactionFailed;
    }

    /**
     * 処理失敗の時trueを返す。
     * 
     * @return true:失敗、false:成功
     */
    public boolean isErrorOccurred() {
        return errorOccurred;
    }

}
