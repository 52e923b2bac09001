/*
 * Adds a presentation the caller has already built to a diagram, within one transaction of the
 * current project's entity store, then asks the notifier to refresh the property view. The
 * presentation and diagram are set through the setters before execute runs. If either of them, or
 * the store, is null, execute changes nothing. Transaction and model-type errors show an error
 * dialog and abort the transaction. Any other exception also aborts it and is rethrown to the
 * outer catch, which shows it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.AbstractCommand;

/**
 * 
 * 参照用線分を作成するコマンド
 * 
 */
public class CreatePolyLineCommand extends AbstractCommand {
    
    /**
     * 参照用線分のプレゼンテーション
     */
    private IUPresentation presentation;
    
    /**
     * 参照用線分を作成するダイアグラム
     */
    private UDiagram diagram;
    
    /**
     * 作成後にプロパティビューに表示するか否か（true:表示する）
     */
    private boolean showAfterCreate = false;
    
    /**
     * 参照用線分を所有するプレゼンテーションをセットします。
     * 
     * @param ul 線分を所有するプレゼンテーション
     */
    public void setPresentation(IUPresentation ul) {
        this.presentation = ul;
    }

    /**
     * @param Diagram 参照用線分を作成するダイアグラム
     */
    public void setDiagram(UDiagram Diagram) {
        this.diagram = Diagram;
    }

    /**
     * 作成後にプロパティビューに表示するかをセットします。
     * 
     * @param flg 作成後にプロパティビューに表示するか（true:表示する）
     */
    public void setShowAfterCreate(boolean flg) {
        showAfterCreate = flg;
    }

    /**
     * ODB，プレゼンテーションを更新し，プロパティビューを更新します。
     */
    @Override
    public void execute() {
        try {
            // If there is no current project, dereferencing it throws, and the outer catch shows
            // the error.
            EntityStore doc =
                    AppContext.ProjectHolder.getCurrentProject().doc;

            // Returns quietly, so a command missing its presentation or diagram leaves the store
            // untouched.
            if (presentation == null
                	|| doc == null
                	|| diagram == null) {
                return;
            }
            try {
                doc.beginTransaction();
                SimpleDiagram sDiagram = new SimpleDiagram(doc, diagram);
                // The presentation is registered in the store and then placed in the diagram
                // inside the same transaction, so an abort covers both steps.
                doc.addEntity(presentation);
                // The second argument is null, so no model element is paired with this
                // presentation, unlike the port command, which passes its port.
                sDiagram.addPresentation(presentation, null);
                doc.endTransaction();
                // プロパティダイアログに結果を通知
                AppContext.Notifier.refresh(showAfterCreate);
            } catch (BadTransactionException ex) {
                MessageDialogs.showError(ex);
                doc.abortTransaction();
            } catch (IllegalModelTypeException e) {
			    MessageDialogs.showError(e);
			    doc.abortTransaction();
            } catch (Exception ex) {
                // Abort first, then rethrow, so the outer catch reports the error and the refresh
                // is skipped.
                doc.abortTransaction();
                throw ex;
            } finally {
            }
        } catch (Exception e) {
		    MessageDialogs.showError(e);
		}
    }
}
