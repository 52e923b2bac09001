/*
 * Adds a risk to a simple state in one transaction, naming it "risk" plus the project's running
 * counter. The state comes from the state field when set, otherwise from findSelectedState, which
 * subclasses override to read another selection. With no state the command does nothing.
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

import unnamed.AbstractCommand;

public class CreateRiskForSimpleStateCommand extends AbstractCommand {
    protected USimpleState state;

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
            try {
                store.beginTransaction();
                SimpleRisk create = new SimpleRisk(store);
                // The counter is read and incremented before createRisk runs. It therefore
                // advances even when creation fails and the transaction is aborted.
                create.createRisk("risk" + AppContext.ProjectHolder.getCurrentProject().packageNum++, state);
                store.endTransaction();
            } catch (UMLSemanticsException e) {
                MessageDialogs.showException(e);
                store.abortTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                store.abortTransaction();
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    protected USimpleState findSelectedState() {
        UPresentation[] selected = AppContext.application.getCurrentDiagramView().getSelectedPresentations();
        if (selected == null || selected.length == 0) {
            return null;
        }
        // Only the first selected presentation is examined. If it is not a simple state
        // presentation, null is returned even when later selections are.
        if (!(selected[0] instanceof ISimpleStatePresentation)) {
            return null;
        }
        return (USimpleState) selected[0].getModel();
    }
}
