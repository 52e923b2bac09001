/*
 * Adds a rectangular presentation to a diagram in the current project's entity store, optionally
 * inside a transaction, and then refreshes the views. Callers set the presentation, the diagram
 * and the notify flag before calling execute. Afterwards, isTransactionFailed and
 * isExecutionFailed report how the run ended. Known model exceptions are shown to the user and
 * roll the transaction back. Any other exception is rolled back, rethrown and caught by the outer
 * handler.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public class CreateRectCommand extends AbstractCommand {
    
    private IRectPresentation presentation;
    
    private UDiagram diagram;
    
    /**
     * Passed to the notifier's refresh after the steps succeed; stays false unless
     * setNotifyOnCreate changes it.
     */
    private boolean notifyOnCreate = false;
    
    /**
     * Set only when the store raises BadTransactionException and never reset, so a reused instance
     * keeps reporting an earlier failure.
     */
    private boolean transactionFailed = false;
    
    /**
     * Set when an exception escapes the inner handlers, or when the project lookup itself throws.
     */
    private boolean executionFailed = false;
    
    public void setPresentation(final IRectPresentation presentation) {
        this.presentation = presentation;
    }
    
    public void setDiagram(final UDiagram diagram) {
        this.diagram = diagram;
    }
    
    public void setNotifyOnCreate(final boolean on) {
        notifyOnCreate = on;
    }

    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            // Missing input makes the command a silent no-op: no transaction is begun and neither
            // failure flag is set.
            if ((presentation == null) || (doc == null) || (diagram == null)) {
                return;
            }

            try {
                // useTransaction is inherited from AbstractCommand; when it is false the caller
                // owns the surrounding transaction, so this command neither begins, ends nor
                // aborts one.
                if (useTransaction) {
                    doc.beginTransaction();
                }
                final SimpleDiagram sd = new SimpleDiagram(doc, this.diagram);
                // The presentation is registered in the store first and then attached to the
                // diagram, with null as the second argument.
                doc.addEntity(presentation);
                sd.addPresentation(presentation, null);

                if (useTransaction) {
                    doc.endTransaction();
                }
                // The refresh is reached only after the store and diagram steps and the optional
                // commit all succeed.
                if (AppContext.Notifier != null) {
                    AppContext.Notifier.refresh(notifyOnCreate);
                }
            } catch (UMLSemanticsException ex) {
                MessageDialogs.showError("uml", ex.getMessage());
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                // Only this handler sets transactionFailed; the UML semantics and illegal model
                // type cases roll back without recording a flag.
                transactionFailed = true;
            } catch (IllegalModelTypeException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                // Any other exception is rolled back here and rethrown to the outer catch, which
                // shows it and sets executionFailed.
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
            executionFailed = true;
        }
    }

    public boolean isTransactionFailed() {
        return transactionFailed;
    }
    
    public boolean isExecutionFailed() {
        return executionFailed;
    }
}
