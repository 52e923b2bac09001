/*
 * Deletes the risk shown in the property view. execute takes the current project's entity store.
 * findSelectedRisk stops any diagram edit in progress and reads the risk from the current model
 * tab. The risk's simple wrapper then removes it inside one store transaction. When the current
 * tab is not a risk tab, the model is left unchanged.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Risk;

import unnamed.AbstractCommand;
import unnamed.ModelTab;
import unnamed.RiskTab;

public class DeleteSimpleStateRiskFromPropViewCommand extends AbstractCommand {

    /**
     * Set on each execute call; null when the current tab is not a risk tab.
     */
    private Risk risk;

    public void execute() {
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        try {
            risk = findSelectedRisk();

            // A null risk means nothing was selected in a risk tab, so no transaction is opened.
            if (risk != null) {
                try {
                    // Begin, remove and end form one transaction. On a BadTransactionException the
                    // error is shown and the open transaction is aborted. Any other exception is
                    // only shown by the outer catch.
                    doc.beginTransaction();
                    SimpleRisk simpleDel = (SimpleRisk)SimpleUmlUtil.getSimpleUml(risk);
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

    private Risk findSelectedRisk() {
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view != null) {
            // Any in-place edit on the current diagram is stopped before the tab is read; with no
            // diagram view this step is skipped.
            view.stopEditing();
        }
        ModelTab tab =
            AppContext.application.getProjectView().getPropertyView().getCurrentModelTab();
        if (!(tab instanceof RiskTab)) {
            return null;
        }
        return ((RiskTab)tab).getRisk();
    }

}
