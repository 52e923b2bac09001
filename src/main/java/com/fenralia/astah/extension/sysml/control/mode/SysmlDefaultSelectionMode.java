/*
 * Adapts default selection for SysML diagrams. Selection events come from
 * SysmlPresentationFactory, and Shift+Enter uses a SysML command. A click on an association's end
 * point opens the property view for the matching association end, or for the whole association
 * when it is an item flow.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedShiftEnterCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PointHitTester;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DefaultSelectionMode;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

import com.fenralia.astah.extension.sysml.control.SysmlDgmEditorPressedShiftEnterCommand;
import com.fenralia.astah.extension.sysml.model.ItemFlowPresentation;

import java.awt.event.MouseEvent;
import java.util.List;

import unnamed.CommandEvent;

public class SysmlDefaultSelectionMode extends DefaultSelectionMode {

    @Override
    protected CommandEvent createSelectionCommand(MouseEvent e,
            IRectPresentation selectedRect) {
        return SysmlPresentationFactory.createEventForDiagram(e, diagramView, coordinateConverter,
                selectedRect);
    }

    @Override
    protected DgmEditorPressedShiftEnterCommand createShiftEnterCommand() {
        return new SysmlDgmEditorPressedShiftEnterCommand();
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected void clickAssociationEnd(IAssociationPresentation selectedAssociation, MouseEvent e) {
        IAssociationPresentation assocPresen = selectedAssociation;
        Pnt2d mousePoint = new Pnt2d();
        mousePoint.x = coordinateConverter.toModelX(e.getX());
        mousePoint.y = coordinateConverter.toModelY(e.getY());
        int nearest = PointHitTester.findPointIndexInPresentation(mousePoint, assocPresen);
        if (nearest != -1) {
            UAssociation association = (UAssociation) assocPresen.getModel();
            if (selectedAssociation instanceof ItemFlowPresentation) {
                AppContext.application.showProperties(association);
            } else {
                // Assumes the association has at least two connections. get(0) is treated as the
                // from end, matching point 0, and get(1) as the to end, matching the last point.
                // Clicks on points in between show nothing.
                List connections = association.getConnections();
                UAssociationEnd fromEnd = (UAssociationEnd) connections.get(0);
                UAssociationEnd toEnd = (UAssociationEnd) connections.get(1);

                if (nearest == 0) {
                    AppContext.application.showProperties(fromEnd);
                }
                if (nearest == assocPresen.getAllPoints().length - 1) {
                    AppContext.application.showProperties(toEnd);
                }
            }
        }
    }
}
