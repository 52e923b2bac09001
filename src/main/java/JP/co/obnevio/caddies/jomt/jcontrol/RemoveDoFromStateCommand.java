/*
 * Clears the do-activity of a UML state within one store transaction. The state comes from the
 * state field or, when that is null, from the first selected model's state presentation. After the
 * change the state is checked for well-formedness before commit, and any failure rolls back and is
 * reported in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public class RemoveDoFromStateCommand extends AbstractCommand {
    
    /**
     * Filled from the selection on first use and then kept, so a later execute on the same
     * instance acts on this state without reading the selection again.
     */
    private UState state;

    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            if (state == null) {
                Object[] selection = AppContext.application.getSelectedModels();
                if (selection == null || selection.length == 0) {
                    return;
                }
                if (!(selection[0] instanceof PresentationHolder)) {
                    return;
                }
                IUPresentation p = ((PresentationHolder) selection[0]).getPresentation();
                if (!(p instanceof IStatePresentation)) {
                    return;
                }
                state = (UState) ((IStatePresentation) p).getModel();
            }
            // A state with no do-activity needs no change, so no transaction is opened.
            if (state.getDoActivity() == null) {
                return;
            }
            try {
                doc.beginTransaction();
                new SimpleState(doc, state).setDoActivity(null);
                // Checked before endTransaction so that a UMLSemanticsException still reaches the
                // abort below and undoes the cleared activity.
                state.ensureWellFormed();
                doc.endTransaction();
                
            } catch (UMLSemanticsException e) {
                MessageDialogs.showErrorMessage("uml", e.getMessage()); //$NON-NLS-1$
                doc.abortTransaction();
                
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
                
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
           MessageDialogs.showException(e);
        }
    }
}
