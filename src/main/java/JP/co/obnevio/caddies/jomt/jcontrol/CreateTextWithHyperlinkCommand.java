/*
 * Creates a text presentation and registers a hyperlink inside one transaction that this command
 * owns. It runs CreateTextCommand with that command's own transaction handling turned off, so the
 * text and the link are committed or aborted together. The nested command's failure flags decide
 * whether the transaction is aborted before the hyperlink step. The presentation, the current
 * store and the hyperlink must all be set, or an error is reported and nothing changes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

public class CreateTextWithHyperlinkCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(CreateTextWithHyperlinkCommand.class);
    private ITextPresentation textPresentation = null;

    private UDiagram diagram;
    
    private Hyperlink hyperlink;
    
    public void setTextPresentation(ITextPresentation iTextPresentation) {
        textPresentation = iTextPresentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void execute() {
        try {

            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            if (textPresentation == null || doc == null || hyperlink == null) {
                String errorMsg = "impossible action.  CreateTextWithHyperlinkCommand#execute(): "
                        + "parameter error";
                ErrorUtil.reportError(errorMsg);
                return;
            }

            try {
                doc.beginTransaction();
                if (!createText(doc)) {
                    // The nested command has shown its failure already.
                    doc.abortTransaction();
                    return;
                }
                applyHyperlink();
                doc.endTransaction();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                doc.abortTransaction();
            } catch (Exception ex) {
                // The abort comes first, then the exception is rethrown so the outer handler shows
                // it in a dialog.
                doc.abortTransaction();
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Hands the same presentation and diagram to a fresh CreateTextCommand and returns false if
     * that command set either its failed or its bad-transaction flag; an IllegalModelTypeException
     * inside it sets neither, so this still returns true.
     */
    private boolean createText(EntityStore doc) {
        
        CreateTextCommand command = new CreateTextCommand();
        command.setTextPresentation(textPresentation);
        command.setDiagram(diagram);
        // Without this the nested command would begin and end a transaction of its own inside the
        // one opened here.
        command.setUseTransaction(false);
        
        callCommand(command);
        return !command.hasFailed() && !command.hasBadTransaction();
    }
    
    private void applyHyperlink() {
        HyperlinkUtil.addHyperlink(hyperlink);
    }
    
    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
        
    }
}
