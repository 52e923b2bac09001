/*
 * Adds a new role to the business shown in the property view, in one transaction. The role is
 * named "role" plus the project's running counter, and both business and role are checked for
 * well-formedness. A failing check or commit is shown and aborted. With no business found, the
 * command does nothing.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRole;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Role;

import unnamed.AbstractCommand;
import unnamed.BusinessTab;
import unnamed.ModelTab;

public class CreateRoleFromPropViewCommand extends AbstractCommand {
    private Business business;

    @Override
    public void execute() {
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            Business selectedBusiness = findSelectedBusiness();
            if (selectedBusiness == null) {
                return;
            }
            business = selectedBusiness;
            try {
                store.beginTransaction();
                SimpleRole simpleRole = new SimpleRole(store);
                Role role = simpleRole.createRole(business);
                simpleRole.setName("role" + AppContext.ProjectHolder.getCurrentProject().packageNum++);
                business.ensureWellFormed();

                role.ensureWellFormed();
                store.endTransaction();
            } catch (BadTransactionException | UMLSemanticsException e) {
                MessageDialogs.showException(e);
                store.abortTransaction();
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * A business already held in the field takes precedence over the property view, so a repeated
     * execute adds to the same business.
     */
    private Business findSelectedBusiness() {
        if (business != null) {
            return business;
        }
        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        if (diagramView != null) {
            // Any in-place editing on the open diagram is ended before the property view's tab is
            // read.
            diagramView.stopEditing();
        }
        ModelTab selected = AppContext.application.getPropertyView().getCurrentModelTab();
        // Only a BusinessTab yields a business; any other tab gives null.
        if (selected instanceof BusinessTab) {
            BusinessTab detail = (BusinessTab) selected;
            return (Business) detail.getModel();
        }
        return null;
    }
}
