/*
 * Deletes the employee shown in the property view's employee tab. The employee is read from the
 * tab after any in-place diagram editing is ended. It is then removed through its model helper
 * inside one transaction. With no employee tab, the command does nothing, and it keeps no state
 * between runs.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleEmployee;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Employee;

import unnamed.AbstractCommand;
import unnamed.EmployeeTab;
import unnamed.ModelTab;

public class DeleteEmployeeFromPropViewCommand extends AbstractCommand {

    @Override
    public void execute() {
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            // The employee is looked up again on every execute. A null result ends the command
            // before any transaction starts.
            Employee selectedEmployee = findSelectedEmployee(store);
            if (selectedEmployee == null) {
                return;
            }
            try {
                store.beginTransaction();
                ((SimpleEmployee) SimpleUmlUtil.getSimpleUml(selectedEmployee)).remove();
                store.endTransaction();
            } catch (BadTransactionException e) {
                // A failed commit is shown to the user, then the transaction is aborted.
                MessageDialogs.showException(e);
                store.abortTransaction();
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    private Employee findSelectedEmployee(EntityStore store) {
        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        if (diagramView != null) {
            diagramView.stopEditing();
        }
        ModelTab selected = AppContext.application.getPropertyView().getCurrentModelTab();
        // Only an EmployeeTab yields an employee, taken from its target model.
        if (selected instanceof EmployeeTab) {
            EmployeeTab detail = (EmployeeTab) selected;
            return (Employee) detail.getTargetModel();
        }
        return null;
    }
}
