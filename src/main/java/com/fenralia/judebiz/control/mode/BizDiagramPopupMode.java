/*
 * Builds context menus for flow chart diagrams and their states, and falls back to the inherited
 * menus for every other diagram. On a flow chart, the diagram popup comes from a flow-chart menu
 * key. A state popup is chosen by presentation kind, its toggle items are set from the
 * presentation's current settings, and model-element items are then added. Every state popup, on
 * either path, is finally linked to its presentation through addObservableMenu.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupMode;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.judebiz.model.FlowChartUtil;

import unnamed.PopupMenu;

public class BizDiagramPopupMode extends DiagramPopupMode {

    @Override
    protected PopupMenu createDiagramPopup(UDiagram diagram) {
        PopupMenu popup = null;
        if (FlowChartUtil.isFlowChart(diagram)) {
            // Flow chart diagrams get their own menu key plus the diagram's items; other diagrams
            // keep the inherited menu.
            popup = diagramView
                    .createPopup("diagramview.popupmenu.flow_chart.diagram_popup");
            diagramView.addMenuItemsForDiagram(diagram, popup);
        } else {
            popup = super.createDiagramPopup(diagram);
        }
        return popup;
    }

    @Override
    protected PopupMenu createStatePopup(IJomtPresentation jPresentation) {
        PopupMenu popup = null;
        if (FlowChartUtil.isFlowChart(jPresentation.getDiagram())) {
            if (jPresentation instanceof IActionStatePresentation) {
                popup = diagramView
                        .createPopup("diagramview.popupmenu.biz_action_state_popup");
                // The toggle item mirrors the presentation's current auto-resize setting, so the
                // menu shows the present state.
                setMenuItemState(popup, "ChangeAutoResizeMode",
                        (((IActionStatePresentation) jPresentation).getAutoResize()));
            } else if (jPresentation instanceof IObjectFlowStatePresentation) {
                popup = diagramView
                        .createPopup("diagramview.popupmenu.biz_object_flow_state_popup");
                IObjectFlowStatePresentation objectFlowStatePresentation = (IObjectFlowStatePresentation) jPresentation;
                setMenuItemState(popup, "ChangeAutoResizeMode", objectFlowStatePresentation
                        .getAutoResize());
                setMenuItemState(popup, "SetNameVisibilityForObjectFlowState",
                        objectFlowStatePresentation.getNameVisibility());
                setMenuItemState(popup, "SetBaseVisibilityForObjectFlowState",
                        objectFlowStatePresentation.getBaseVisibility());
            }
            // This casts, so every state presentation on a flow chart must be an
            // ISimpleStatePresentation backed by a USimpleState.
            adjustMenuEnabled(jPresentation, popup);
        } else {
            popup = super.createStatePopup(jPresentation);
        }
        // Runs for flow charts and other diagrams alike, so the presentation must implement
        // IExObservable.
        addObservableMenu((IExObservable) jPresentation, popup);
        return popup;
    }

    /**
     * Adds the items that depend on the state's model element to the popup.
     */
    private void adjustMenuEnabled(IJomtPresentation jPresentation, PopupMenu popup) {
        ISimpleStatePresentation simpleStatePresentation = (ISimpleStatePresentation) jPresentation;
        diagramView.addMenuItemsForModelElement((USimpleState) simpleStatePresentation.getModel(), popup);
    }

}
