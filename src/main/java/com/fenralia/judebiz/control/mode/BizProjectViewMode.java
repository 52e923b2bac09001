/*
 * Adapts the project tree's popup menus, double-click and Enter key for organizations, businesses,
 * risk control matrices and flow chart diagrams. A single selection of one of those kinds gets its
 * own popup, set up against the element as an observable; other selections use the inherited
 * menus. Double-click and Enter on a risk control matrix both run BizOpenDiagramsFromPrjCommand.
 * The Enter path is split across keyPressed and keyReleased through the riskMatrixKeyPending flag.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectViewMode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.FlowChartUtil;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.RiskControlMatrix;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.PopupMenu;

public class BizProjectViewMode extends ProjectViewMode {

    @Override
    protected void showPopup2(Object target, MouseEvent e) {
        // Any selection count other than one skips the per-type menus. An all-topic selection gets
        // the plural topic menu, and anything else gets the default one.
        if (treeView.getSelectionPaths().length != 1) {
            if (isAllTopicPresentations(treeView.getSelectionPaths())) {
                showMenu(menuBuilder.createPopupMenu("projectview.popupmenu.plural_mm_topic"), e);
            } else {
                showMenu(menuBuilder.createPopupMenu("projectview.popupmenu.default"), e);
            }
            return;
        }

        // Each custom popup is set up against the selected element, which must implement
        // IExObservable.
        if (target instanceof Organization) {
            Organization organization = (Organization) target;
            PopupMenu popup = menuBuilder
                    .createPopupMenu("projectview.popupmenu.organization");
            menuBuilder.setupPopup((IExObservable) organization, popup);
            showMenu(popup, e);
        } else if (target instanceof Business) {
            Business business = (Business) target;
            PopupMenu popup = menuBuilder
                    .createPopupMenu("projectview.popupmenu.business");
            menuBuilder.setupPopup((IExObservable) business, popup);
            showMenu(popup, e);
        } else if (target instanceof RiskControlMatrix) {
            RiskControlMatrix matrix = (RiskControlMatrix) target;
            PopupMenu popup = menuBuilder
                    .createPopupMenu("projectview.popupmenu.risk_control_matrix");
            menuBuilder.setupPopup((IExObservable) matrix, popup);
            showMenu(popup, e);
        } else if (target instanceof UDiagram && FlowChartUtil.isFlowChart((UDiagram) target)) {
            UDiagram flowDiagram = (UDiagram) target;
            PopupMenu popup = menuBuilder
                    .createPopupMenu("projectview.popupmenu.flow_chart_diagram");
            menuBuilder.setupPopup((IExObservable) flowDiagram, popup);
            showMenu(popup, e);
        } else {
            super.showPopup2(target, e);
        }
    }
    
    @Override
    protected void handleMouseDoubleClick(MouseEvent e) {
        // The check reads the project view's selected model, not the node under the mouse.
        if (AppContext.application.getProjectView().getSelectedModel() instanceof RiskControlMatrix) {
            openSelectedElement(e);
        } else {
            super.handleMouseDoubleClick(e);
        }
    }
    /**
     * Set when Enter goes down on a risk control matrix and cleared on release, so the open runs
     * once per key stroke and the inherited handlers see neither event.
     */
    private boolean riskMatrixKeyPending = false;
    @Override
    public void keyPressed(KeyEvent e) {
        UModelElement element = AppContext.application.getProjectView().getSelectedModel();
        if (e.getKeyCode() == KeyEvent.VK_ENTER
                && element instanceof RiskControlMatrix) {
            riskMatrixKeyPending = true;
        } else {
            super.keyPressed(e);
        }
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
        // The selection is not checked again on release; the pending flag alone decides.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && riskMatrixKeyPending) {
            riskMatrixKeyPending = false;
            startEditingNode(e);
        } else {
            super.keyReleased(e);
        }
    }

    /**
     * Using the Biz command makes matrices open in the table editor while other elements open as
     * before.
     */
    @Override
    protected void openDiagrams(KeyEvent e) {
        BizOpenDiagramsFromPrjCommand command = new BizOpenDiagramsFromPrjCommand();

        CommandEvent event = new CommandEvent(e.getSource(), e.getID(),
                "BizOpenDiagramsFromPrj", command, e.getModifiers());
        executeCommand(event);
    }

    /**
     * Runs the same command as openDiagrams, reached from the Enter release on a matrix.
     */
    private void startEditingNode(KeyEvent e) {
        BizOpenDiagramsFromPrjCommand command = new BizOpenDiagramsFromPrjCommand();
        CommandEvent event = new CommandEvent(e.getSource(), e.getID(),
                "BizOpenDiagramsFromPrj", command, e.getModifiers());
        executeCommand(event);
    }

    /**
     * Runs the same command again, reached from a double-click on a matrix; the event carries the
     * mouse event's source, id and modifiers.
     */
    private void openSelectedElement(MouseEvent e) {
        BizOpenDiagramsFromPrjCommand command = new BizOpenDiagramsFromPrjCommand();

        CommandEvent event = new CommandEvent(e.getSource(), e.getID(),
                "BizOpenDiagramsFromPrj", command, e.getModifiers());
        executeCommand(event);
    }
}
