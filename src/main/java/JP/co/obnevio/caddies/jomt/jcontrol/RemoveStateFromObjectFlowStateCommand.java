/*
 * Removes the first in-state from the classifier-in-state that types an object flow state. The
 * object flow state comes from the field or, when that is null, from the first selected model's
 * object-flow-state presentation. Inside one transaction the state is removed through a
 * SimpleClassifierInState wrapper, the object flow state is checked for well-formedness and the
 * change is committed. Failures roll back and show a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

/**
 * オブジェクトフローステートの在りかどを削除するコマンドです。
 */
public class RemoveStateFromObjectFlowStateCommand extends AbstractCommand {
    
    /**
     * Taken from the selection on the first execute and kept afterwards, so the same instance
     * keeps editing this object flow state.
     */
    private UObjectFlowState objectFlowState;

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        try {
            if (objectFlowState == null) {
                Object[] selection = AppContext.application.getSelectedModels();
                if (selection == null || selection.length == 0) {
                    return;
                }
                if (!(selection[0] instanceof PresentationHolder)) {
                    return;
                }
                IUPresentation p = ((PresentationHolder) selection[0]).getPresentation();
                if (!(p instanceof IObjectFlowStatePresentation)) {
                    return;
                }
                objectFlowState = (UObjectFlowState) ((IObjectFlowStatePresentation) p).getModel();
            }
            // The cast requires the type to be a UClassifierInState. Any other type throws
            // ClassCastException, which the outer catch reports before any transaction is opened.
            UClassifierInState cis = (UClassifierInState) objectFlowState.getType();
            if (cis.getInStates().isEmpty()) {
                return;
            }
            try {
                doc.beginTransaction();
                // Only index 0 is removed per run; with in-states [A, B], one execute leaves [B].
                UState s = (UState) cis.getInStates().get(0);
                SimpleClassifierInState scis = new SimpleClassifierInState(doc, cis);
                scis.removeInState(s);
                // Checked before commit so that a semantic error aborts the transaction and
                // restores the removed state.
                objectFlowState.ensureWellFormed();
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
