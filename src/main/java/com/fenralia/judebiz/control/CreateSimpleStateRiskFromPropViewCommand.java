/*
 * Takes the simple state for a new risk from the property view instead of the diagram selection. A
 * state already held in the field is reused. Otherwise in-place diagram editing is ended, and only
 * a SimpleStateTab yields a state.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

import unnamed.ModelTab;
import unnamed.SimpleStateTab;

public class CreateSimpleStateRiskFromPropViewCommand extends CreateRiskForSimpleStateCommand {

    @Override
    protected USimpleState findSelectedState() {
        if (state != null) {
            return state;
        }
        DiagramView diagramView = AppContext.application.getCurrentDiagramView();
        if (diagramView != null) {
            diagramView.stopEditing();
        }
        ModelTab selected = AppContext.application.getPropertyView().getCurrentModelTab();
        if (selected instanceof SimpleStateTab) {
            SimpleStateTab detail = (SimpleStateTab) selected;
            return (USimpleState) detail.getModel();
        }
        return null;
    }
}
