/*
 * Deletes the role shown in the property view. execute takes the current project's entity store.
 * findSelectedRole stops any diagram edit in progress and reads the role from the current model
 * tab. The role's simple wrapper then removes it inside one store transaction. When the current
 * tab is not a role tab, the model is left unchanged.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Role;

import unnamed.AbstractCommand;
import unnamed.ModelTab;
import unnamed.RoleTab;

public class DeleteRoleFromPropViewCommand extends AbstractCommand {

    /**
     * Set on each execute call; null when the current tab is not a role tab.
     */
    private Role role;

    public void execute() {

        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        try {
            role = findSelectedRole();

            // A null role means nothing was selected in a role tab, so no transaction is opened.
            if (role != null) {
                try {
                    // Begin, remove and end form one transaction. On a BadTransactionException the
                    // error is shown and the open transaction is aborted. Any other exception is
                    // only shown by the outer catch.
                    doc.beginTransaction();
                    SimpleRole simpleDel = (SimpleRole)SimpleUmlUtil.getSimpleUml(role);
                    simpleDel.remove();
                    doc.endTransaction();
                } catch (BadTransactionException ex) {
                    MessageDialogs.showException(ex);
                    doc.abortTransaction();
                }
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    private Role findSelectedRole() {
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view != null) {
            // Any in-place edit on the current diagram is stopped before the tab is read; with no
            // diagram view this step is skipped.
            view.stopEditing();
        }
        ModelTab tab =
            AppContext.application.getProjectView().getPropertyView().getCurrentModelTab();
        if (!(tab instanceof RoleTab)) {
            return null;
        }
        return ((RoleTab)tab).getRole();
    }

}
