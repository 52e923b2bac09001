/*
 * Creates an activity from a template where the left mouse button is released on a diagram. The
 * release point is converted to model coordinates and, on activity diagrams, checked against the
 * partitions. It is then passed to CreateActivityFromTemplateCommand together with the active
 * IndexSelector's range. With Shift held, the command uses its defaults and the mode clears its
 * container and bounds feedback afterward.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.IndexSelector;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateStateVertexMode;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jviewElement.SelectionFrame;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.judebiz.control.CreateActivityFromTemplateCommand;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * Mode that creates an activity from a template at the released mouse position.
 */
public class CreateActivityFromTemplateMode extends CreateStateVertexMode{

    @Override
    public void mouseReleased(MouseEvent e) {
        if (MouseEventFilter.isLeftButton(e)) {
            // The selection frame, if there is one, is moved to the release point and hidden
            // before the feedback is cleared.
            SelectionFrame frame = diagramContext.getSelectionFrame();
            if (frame != null) {
                updateFrame(e, frame);
                frame.setVisible(false);
                editStateManager.clearFeedback();
            }
            editStateManager.repaint();
            
            
            // Convert view coordinates to model coordinates.
            double x = coordinateConverter.toModelX(e.getX());
            double y = coordinateConverter.toModelY(e.getY());
            Pnt2d loc = new Pnt2d(x,y);
            UDiagram dgm = diagramContext.getDiagram();
            if (dgm instanceof UActivityDiagram) {
                UActivityDiagram acti = (UActivityDiagram)dgm;
                // A location the partitions reject ends the gesture with no command; the frame is
                // already hidden and the event stays unconsumed.
                if (!PartitionUtil.isValidLocation(loc, acti)) {
                    return;
                }
            }
            CreateActivityFromTemplateCommand command = new CreateActivityFromTemplateCommand();
            // For example, a start index of 3 and an end index of 5 give the argument "3,6".
            String indexes = getIndex() + "," + getNextIndex();
            command.setLocation(loc);
            // Holding Shift tells the command to use its default settings.
            command.setUseDefault(e.isShiftDown());           
            command.setArgumentString(indexes);
            CommandEvent eve = new CommandEvent(e.getSource(), e.getID(), null,
                    command, e.getModifiers());
            executeCommand(eve);
            e.consume();
            
            // The drawing layer is cleared after every command.
            drawingLayer.clear();
            
            if (e.isShiftDown()) {
                // Only with Shift are the remembered composite state, swimlane and partition
                // dropped and their outlines redrawn at zero size.
                compositeState = null;
                swimlanePresentation = null;
                partitionPresentation = null;
                stateBounds.setBounds(0.0, 0.0, 0.0, 0.0);
                drawingLayer.drawFigure(stateBounds);
                partitionBounds.setBounds(0.0, 0.0, 0.0, 0.0);
                drawingLayer.drawFigure(partitionBounds);

            }
        }
    }

    /**
     * Moves the frame to the model point of the event, keeping its size.
     */
    private void updateFrame(MouseEvent e, SelectionFrame frame) {
        frame.setBounds(coordinateConverter.toModelX(e.getX()),
                coordinateConverter.toModelY(e.getY()), frame.getWidth(), frame.getHeight());
    }

    /**
     * Returns the end index of the current selection plus one.
     */
    private int getNextIndex() {
        // The active diagram view component must be an IndexSelector, or this cast throws
        // ClassCastException.
        IndexSelector dialog = ((IndexSelector)AppContext.application.getDiagramView().getActiveComponent());
        return dialog.getEndIndex() + 1;
    }

    /**
     * Returns the start index of the current selection.
     */
    private int getIndex() {
        IndexSelector dialog = ((IndexSelector)AppContext.application.getDiagramView().getActiveComponent());
        return dialog.getStartIndex();
    }

}
