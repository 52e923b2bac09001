/*
 * Extends the SysML selection mode so that a selection click builds a command that depends on the
 * diagram kind, and so that opening a module element runs a diagram-opening command.
 * createSelectionCommand reads the current diagram's type string: on a "Gsn Diagram" it places a
 * new goal presentation at the click point and wraps a CreateGoalCommand in a CommandEvent,
 * otherwise it asks SysmlPresentationFactory for the event. Both paths use the inherited
 * diagramView and coordinateConverter fields. dispatchOpenCommand sends modules to
 * OpenGsnDiagramCommand and every other element to the parent class.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.astah.extension.gsn.control.CreateGoalCommand;
import com.fenralia.astah.extension.gsn.control.OpenGsnDiagramCommand;
import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.model.IGoalPresentation;
import com.fenralia.astah.extension.sysml.control.mode.SysmlDefaultSelectionMode;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.CoordinateConverter;

public class GsnDefaultSelectionMode extends SysmlDefaultSelectionMode {

    @Override
    protected CommandEvent createSelectionCommand(MouseEvent event, IRectPresentation selectedPresentation) {
        // The type must equal "Gsn Diagram" exactly; every other value, including other diagram
        // kinds, takes the SysML branch.
        String type = getCurrentDiagramType();
        if ("Gsn Diagram".equals(type)) {
            return createGoalEvent(event, diagramView, coordinateConverter, selectedPresentation);
        } else {
            return com.fenralia.astah.extension.sysml.control.mode.SysmlPresentationFactory.createEventForDiagram(event, diagramView, coordinateConverter, selectedPresentation);
        }
    }

    @Override
    protected void dispatchOpenCommand(MouseEvent event, IUPresentation presentation, UModelElement element) {
        // Only elements GsnProfile reports as modules get the open-diagram command; the command is
        // built with no element or presentation set on it.
        boolean isModule = GsnProfile.isModule(element);
        if (isModule) {
            OpenGsnDiagramCommand command = new OpenGsnDiagramCommand();
            // The event copies the mouse event's source, id and modifiers and names the command
            // "OpenGsnDiagram".
            CommandEvent ce = new CommandEvent(event.getSource(), event.getID(), "OpenGsnDiagram", command, event.getModifiers());
            executeCommand(ce);
        } else {
            super.dispatchOpenCommand(event, presentation, element);
        }
    }

    private String getCurrentDiagramType() {
        return diagramView.getDiagram().getDiagramType();
    }

    private CommandEvent createGoalEvent(MouseEvent event, DiagramView diagramView, CoordinateConverter converter, IRectPresentation parent) {
        IGoalPresentation presentation = createGoalPresentation(event, diagramView, converter);
        CreateGoalCommand command = createGoalCommand(event, diagramView, parent, presentation);

        // The CommandEvent carries the click's source, id and modifier keys, so the command sees
        // the same modifiers as the mouse event.
        CommandEvent commandEvent = new CommandEvent(event.getSource(), event.getID(), "CreateGoal", command, event.getModifiers());
        return commandEvent;
    }

    private CreateGoalCommand createGoalCommand(MouseEvent event, DiagramView diagramView, IRectPresentation parent, IGoalPresentation presentation) {
        CreateGoalCommand command = new CreateGoalCommand();
        command.setPresentation((IUPresentation) presentation);
        command.setParentPresentation(parent);
        command.setDiagram(diagramView.getDiagram());
        // Holding Shift during the click sets the command's fromPrjTree flag; a plain click leaves
        // it false.
        boolean fromPrjTree = event.isShiftDown();
        command.setFromPrjTree(fromPrjTree);
        return command;
    }

    private IGoalPresentation createGoalPresentation(MouseEvent event, DiagramView diagramView, CoordinateConverter converter) {
        IGoalPresentation presentation = GsnPresentationFactory.createGoalPresentation();
        // The mouse position is in view pixels; converting both axes to model coordinates first
        // makes the stored location independent of how the view maps model units to pixels.
        double x = converter.toModelX(event.getX());
        double y = converter.toModelY(event.getY());
        Pnt2d location = new Pnt2d(x, y);
        presentation.setLocation(location);

        // The depth is one less than the smallest depth on the diagram, so the new goal's depth is
        // below every existing presentation's; for example a minimum of 3 gives the goal depth 2.
        int depth = PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1;
        presentation.setDepth(depth);
        return presentation;
    }

}
