/*
 * Deletes the business shown in the property view's business detail tab. Any in-place diagram
 * editing is ended first, then the business is read from the current tab. Its model helper removes
 * it inside one transaction. With any other tab, the command does nothing.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleBusiness;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Business;

import unnamed.AbstractCommand;
import unnamed.BusinessDetailTab;
import unnamed.ModelTab;

public class DeleteBusinessFromPropViewCommand extends AbstractCommand {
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
                ((SimpleBusiness) SimpleUmlUtil.getSimpleUml(business)).remove();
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

    /**
     * The field is not consulted here, so the property view is read again on every execute.
     */
    private Business findSelectedBusiness() {
        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        if (diagramView != null) {
            diagramView.stopEditing();
        }
        ModelTab selected = AppContext.application.getPropertyView().getCurrentModelTab();
        // Only a BusinessDetailTab yields a business, taken from its target model.
        if (selected instanceof BusinessDetailTab) {
            BusinessDetailTab detail = (BusinessDetailTab) selected;
            return (Business) detail.getTargetModel();
        }
        return null;
    }
}
