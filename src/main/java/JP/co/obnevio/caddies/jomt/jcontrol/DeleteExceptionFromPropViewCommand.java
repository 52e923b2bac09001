/*
 * Removes one raised exception from the operation shown in the property view. The index comes from
 * the ExceptionPanel's selection. Inside a transaction, the operation drops the raised signal at
 * that index and the returned classifier drops the operation from its contexts, so both ends of
 * the link change. Each side is marked modified before it is changed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.awt.Component;

import unnamed.AbstractCommand;
import unnamed.ExceptionPanel;
import unnamed.ModelEditor;

public class DeleteExceptionFromPropViewCommand extends
        AbstractCommand {
    
    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;            
            ModelEditor editor = AppContext.application.getMainFrame().getPropertyView().getModelEditor();
            Component comp = editor.getSelectedComponent();
            // Returns with no change unless the exception panel is showing and a row is selected,
            // where -1 means no row.
            if (!(comp instanceof ExceptionPanel)) return;
            int index = ((ExceptionPanel) comp).getSelectedIndex();
            if (index == -1) return;
            // Only an operation is handled here; any other element leaves the model untouched and
            // opens no transaction.
            UModelElement operation = editor.getModelElement();
            if (operation instanceof UOperation) {
                try {
                    doc.beginTransaction();
                    EntityStore.markModified(operation);
                    
                    UOperation exc = (UOperation) operation;
                    UClassifier exception = exc.removeRaisedSignal(index);
                    EntityStore.markModified(exception);
                    // removeRaisedSignal returns the removed classifier, which is then unlinked
                    // from the operation on its side as well.
                    exception.removeContext(exc);
                    doc.endTransaction();
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                } catch (Exception e) {
                	doc.abortTransaction();
                    throw e;
                }
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
