/*
 * Removes one risk from a simple state, chosen by a number at the end of the command's argument
 * string. The state is cached in a field after the first lookup from the diagram selection. The
 * risk list is read from the state, and the chosen risk is removed in one transaction.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Risk;

import java.util.List;

import unnamed.AbstractCommand;

public class DeleteRiskFromSimpleStateCommand extends AbstractCommand {
    private USimpleState state;
    private String argumentString = null;

    @Override
    public void setArgumentString(String argumentString) {
        this.argumentString = argumentString;
    }

    @Override
    public void execute() {
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            if (state == null) {
                state = findSelectedState();
            }
            if (state == null) {
                return;
            }
            List risks = SimpleRisk.getRisksFromSimpleState(state);
            // With no risks, the argument is never parsed.
            if (risks.size() == 0) return;
            // The trailing digits of the argument are the index of the risk to remove.
            int start = argumentString.length();
            // The loop walks back from the end over digits. For "risk2", start stops at 4, the
            // substring is "2", and list entry 2 is removed. No trailing digits make parseInt
            // fail, and an index past the list makes get fail; the outer catch shows both.
            while (start > 0 && Character.isDigit(argumentString.charAt(start - 1))) {
                start--;
            }
            Risk risk = (Risk)risks.get(Integer.parseInt(argumentString
                    .substring(start)));
            try {
                store.beginTransaction();
                SimpleRisk remove = new SimpleRisk(store, risk);
                remove.remove();
                store.endTransaction();
            } catch (UMLSemanticsException e) {
                // A semantic error aborts the transaction without any message.
                store.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                store.abortTransaction();
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    public USimpleState findSelectedState() {
        UPresentation[] selected = AppContext.application.getCurrentDiagramView().getSelectedPresentations();
        if (selected == null || selected.length == 0) {
            return null;
        }
        // Only the first selected presentation is considered.
        if (!(selected[0] instanceof ISimpleStatePresentation)) {
            return null;
        }
        return (USimpleState) selected[0].getModel();
    }
}
