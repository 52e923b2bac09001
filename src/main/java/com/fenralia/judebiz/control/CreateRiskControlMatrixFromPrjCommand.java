/*
 * Adds a risk control matrix to the business selected in the project tree, and only when that
 * business has none. The selection is read once and kept in a field, so every retry works on the
 * same element. Any selection other than a business ends the command silently. Creation, naming
 * and the well-formedness checks run in one transaction, whose commit is flagged as coming from
 * the project tree.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRiskControlMatrix;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.RiskControlMatrix;

import unnamed.AbstractCommand;

public class CreateRiskControlMatrixFromPrjCommand extends AbstractCommand {
    private UModelElement selectedElement;

    @Override
    public void execute() {
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        // Retry while the model rejects the change.
        int count = 100;
        // The loop makes at most 100 tries. Only a UMLSemanticsException aborts the transaction
        // and tries again, with no message. A commit, a BadTransactionException, another runtime
        // failure in the transaction or an existing matrix ends the loop. Other exceptions
        // reaching the outer catch are shown, and the loop goes on.
        while (count-- > 0) {
            try {
                if (selectedElement == null) {
                    selectedElement = AppContext.application
                            .getSelectedModelElementFromProjectView();
                }
                if (selectedElement == null
                        || !(selectedElement instanceof Business)) {
                    return;
                }
                Business business = (Business) selectedElement;
                RiskControlMatrix matrix = business.getRiskControlMatrix();
                // A business that already has a matrix gets an error message instead of a second
                // matrix.
                if (matrix == null) {
                    try {
                        store.beginTransaction();
                        SimpleRiskControlMatrix simpleMatrix = new SimpleRiskControlMatrix(
                                store);
                        matrix=simpleMatrix.createRiskControlMatrix(business);
                        // Every matrix gets the fixed name RiskControlMatrix, not a numbered one.
                        simpleMatrix.setName("RiskControlMatrix");
                        business.ensureWellFormed();
                        matrix.ensureWellFormed();


                        // The flag is true only around the commit. It is reset if
                        // endTransaction throws.
                        AppContext.application.setIsFromPrjTree(true);
                        store.endTransaction();
                        AppContext.application.setIsFromPrjTree(false);
                        break;
                    } catch (UMLSemanticsException e) {
                        store.abortTransaction();
                    } catch (BadTransactionException e) {
                        AppContext.application.setIsFromPrjTree(false);
                        MessageDialogs.showException(e);
                        store.abortTransaction();
                        break;
                    } catch (RuntimeException e) {
                        MessageDialogs.showException(e);
                        store.abortTransaction();
                        break;
                    }
                } else {
                    MessageDialogs.showError("app", "already_has_rcm.message");
                    break;
                }
            } catch (Exception e) {
                MessageDialogs.showException(e);
            }
        }
    }
}
