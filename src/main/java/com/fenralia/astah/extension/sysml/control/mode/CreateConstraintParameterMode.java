/*
 * Diagram mode that adds a constraint parameter to the constraint block or constraint property
 * under the mouse. Moves and drags look up the candidate at the pointer, store it in
 * hoveredPresentation and fit highlightRect to its bounds. A left release then uses that stored
 * target, works out the owning classifier and runs a transactional
 * CreateConstraintParameterFromToolbarCommand at the release point. With Shift held, the release
 * resets the hover state and puts the emptied highlight back on the drawing layer, and the
 * notifier refresh receives the Shift state.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.astah.extension.sysml.control.CreateConstraintParameterFromToolbarCommand;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.RectFigure;
import unnamed.CommandEvent;

public class CreateConstraintParameterMode extends DiagramMode {

    /**
     * Set by mouseMoved to the constraint block or constraint property under the pointer, or to
     * null. mouseReleased acts on this stored value rather than searching again at the release
     * point.
     */
    private ILabelPresentation hoveredPresentation;
    /**
     * Outline drawn over the hovered target. Zero bounds hide it while nothing suitable is under
     * the pointer.
     */
    private RectFigure highlightRect = new RectFigure(0.0, 0.0, 0.0, 0.0);

    public CreateConstraintParameterMode() {
        this.highlightRect.setFillStyle(3);
        this.highlightRect.setLineStyle(2);
        this.highlightRect.setFillStyle(0);
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        event.consume();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // Only releases that pass MouseEventFilter.isLeftButton are handled. Any other release is ignored without being
        // consumed.
        if (!MouseEventFilter.isLeftButton(event)) {
            return;
        }
        // Any element still in edit mode is finished and taken out of editing before the diagram
        // changes.
        PresentationElement rootFigure = diagramView.getEditingElement();
        if (rootFigure != null) {
            finishEditing(event, rootFigure);
            rootFigure.setEditing(false);
            canvas.updateView();
        }
        canvas.clearSelection();

        if (hoveredPresentation == null) {
            event.consume();
            return;
        }
        UClassifier parent;
        // For a constraint block, the parameter goes on the block itself. For a constraint
        // property, it goes on the owner of the opposite end of the property's association end.
        // Any other hovered label ends the call.
        if (hoveredPresentation instanceof IConstraintBlockPresentation) {
            parent = (UClassifier) hoveredPresentation.getModel();
        } else if (hoveredPresentation instanceof IConstraintPropertyPresentation) {
            parent = ((UAssociationEnd) hoveredPresentation.getModel()).getOppositeAssociationEnd().getOwner();
        } else {
            event.consume();
            return;
        }
        double x = coordinateConverter.toModelX(event.getX());
        double y = coordinateConverter.toModelY(event.getY());

        CreateConstraintParameterFromToolbarCommand command = new CreateConstraintParameterFromToolbarCommand();
        // The command runs in its own transaction. It receives the target classifier, the hovered
        // label and the release point in model coordinates.
        command.setUseTransaction(true);
        command.setTargetClassifier(parent);

        command.setLabel(hoveredPresentation);
        command.setLocation(new Pnt2d(x, y));
        CommandEvent e = new CommandEvent(event.getSource(), event.getID(), "CreateConstraintParameter", command,
                event.getModifiers());
        executeCommand(e);
        event.consume();

        // The drawing layer is cleared after every creation. Only with Shift held is the zeroed
        // highlight added back, ready for the next hover.
        drawingLayer.clear();
        if (event.isShiftDown()) {
            hoveredPresentation = null;
            highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
            drawingLayer.addFigure(highlightRect);
        }
        if (AppContext.Notifier != null) {
            AppContext.Notifier.refresh(event.isShiftDown());
        }
    }

    /**
     * Takes the presentation that selectPresentation picks from the figures at the point on
     * getTargetLevel. It is returned only when it is a constraint block or constraint property;
     * anything else gives null.
     */
    protected ILabelPresentation findTargetPresentation(Pnt2d point) {
        IJomtPresentation presentation = selectPresentation(findFigures(point, getTargetLevel(), false));
        if (presentation instanceof IConstraintBlockPresentation || presentation instanceof IConstraintPropertyPresentation) {
            return (ILabelPresentation) presentation;
        }
        return null;
    }

    protected int getTargetLevel() {
        return 1;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (MouseEventFilter.isRightButton(event)) {
            return;
        }
        event.consume();
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        drawingLayer.addFigure(highlightRect);
        event.consume();
    }

    @Override
    public void mouseExited(MouseEvent event) {
        drawingLayer.removeFigure(highlightRect);
        event.consume();
    }

    /**
     * A drag with any button except the right one updates the hover target the same way a plain
     * move does.
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        if (MouseEventFilter.isRightButton(event)) {
            return;
        }
        mouseMoved(event);
    }

    /**
     * Converts the pointer to model coordinates, finds the target there again and forces a redraw,
     * so the highlight follows the pointer.
     */
    @Override
    public void mouseMoved(MouseEvent event) {
        double x = coordinateConverter.toModelX(event.getX());
        double y = coordinateConverter.toModelY(event.getY());
        Pnt2d point = new Pnt2d(x, y);

        ILabelPresentation target = findTargetPresentation(point);
        if (target == null) {
            hoveredPresentation = null;
            highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
        } else {
            hoveredPresentation = target;
            highlightRect.setBounds(hoveredPresentation.getRect());
        }
        canvas.markDirty();
        canvas.redraw();
        event.consume();
    }

}
