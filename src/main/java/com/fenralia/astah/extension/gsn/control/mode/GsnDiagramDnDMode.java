/*
 * Adapts diagram drag-and-drop so that drops onto a "Gsn Diagram" follow their own rules while
 * other diagram types keep the inherited behaviour. isDroppable admits only node models and
 * diagrams there, and dropModels turns a non-empty model selection into a
 * CreateGsnModelPresentationCommand at the drop point. Independently of diagram type, handleDrop
 * routes a drag made up only of diagrams to a GsnDndDiagramCommand run through PopupPositioner,
 * and drop feedback is shown only for such drags. The convert dialog and convert command hooks
 * return the GSN-specific types.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.view.TopicConvertDialog;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.gsn.control.CreateGsnModelPresentationCommand;
import com.fenralia.astah.extension.gsn.control.GsnAdvancedConvertToUMLCommand;
import com.fenralia.astah.extension.gsn.control.GsnDndDiagramCommand;
import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.view.GsnConvertDialog;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.CommandEvent;
import unnamed.PopupPositioner;

public class GsnDiagramDnDMode extends DiagramDnDMode {

    @Override
    protected void dropModels(DropTargetDropEvent dtde, Set selection) {
        // An empty selection returns before endDrop, so in that case this method never ends the
        // drop itself.
        if (selection.isEmpty()) {
            return;
        }
        if (getDiagram().getDiagramType().equals("Gsn Diagram")) {
            CreateGsnModelPresentationCommand command = new CreateGsnModelPresentationCommand();
            command.setModels(selection);
            command.setDiagram(diagramView.getDiagram());
            // The command gets the drop point, the view's diagram and the inherited
            // targetPresentation as container, so nodes land inside whatever presentation lies
            // under the cursor.
            command.setLocation(getDropLocation(dtde));
            command.setContainer(targetPresentation);
            // A copy drop action (the Ctrl-drag gesture in standard AWT drag-and-drop) sets the
            // ctrl-pressed state; move and other actions leave it at its default.
            if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
                command.setCtrlPressedState(true);
            }
            // Uses the canvas as event source with id and modifiers both 0, since there is no
            // mouse event here.
            CommandEvent commandEvent = new CommandEvent(diagramView.getCanvas(), 0, "CreateGsnModelPresentationCommand", command, 0);
            executeCommand(commandEvent);
        } else {
            super.dropModels(dtde, selection);
        }
        // endDrop runs after either branch, after the command or the superclass drop has finished.
        endDrop(null, true);
    }

    @Override
    protected boolean isDroppable(Object model) {
        // The object returned by ModelAccess.getProjectModel() is never accepted as a drop.
        if (model == ModelAccess.getProjectModel()) {
            // The project model is rejected before any diagram-type check, so it is refused on
            // every diagram kind.
            return false;
        }
        // On a GSN diagram the decision ends here: node models and UDiagram objects pass and
        // everything else is refused; other diagram types defer to the superclass.
        if (diagramView.getDiagram().getDiagramType().equals("Gsn Diagram")) {
            if (GsnProfile.isGsnNodeModel(model)) {
                return true;
            } else if (model instanceof UDiagram) {
                return true;
            } else {
                return false;
            }
        }
        return super.isDroppable(model);
    }

    @Override
    protected void showDropFeedback(List sources, Pnt2d theCurrent) {
        // Feedback is drawn only when every dragged object is a diagram; model drags and mixed
        // drags show none.
        if (isAllDiagrams(sources)) {
            super.showDropFeedback(sources, theCurrent);
        }
    }

    @Override
    protected void handleDrop(DropTargetDropEvent dtde) {
        // Drops arriving at a view that is not the application's current diagram view are ignored,
        // without calling dropComplete.
        if (diagramView != AppContext.application.getCurrentDiagramView()) {
            return;
        }
        Set selection = getDraggedObjects();
        // This test does not look at the diagram type, so an all-diagram drag takes the GSN
        // diagram-command path on any diagram kind.
        if (isAllDiagrams(selection)) {
            dropGsnModels(dtde, selection);
        } else {
            super.handleDrop(dtde);
        }
    }

    private void dropGsnModels(DropTargetDropEvent dtde, Set selectedDiagrams) {
        DiagramViewElement view = diagramView.getDiagramViewElement();
        // The view's setRedrawEnabled flag is turned off while the command runs and back on afterwards; an
        // exception in between leaves it off.
        endDrop(null, true);
        // Redraw is turned off only after endDrop, so the drop teardown still paints before the
        // command changes the diagram.
        view.setRedrawEnabled(false);
        // The container under the drop point in the preview frame becomes the command's target
        // presentation.
        IRectPresentation target = findContainer(null, previewFrame, getDropLocation(dtde));
        GsnDndDiagramCommand command = new GsnDndDiagramCommand();
        command.setSelectedDiagrams(selectedDiagrams);
        command.setTargetPresentation(target);
        // The command is run through PopupPositioner's execute rather than executeCommand, the
        // path used by dropModels.
        PopupPositioner.getInstance().execute(command);
        // Completion is reported only after the command has returned.
        dtde.dropComplete(true);
        view.setRedrawEnabled(true);
    }

    private boolean isAllDiagrams(Collection list) {
        // Null or empty collections count as not all diagrams, so an empty drag gets no feedback
        // and goes to the superclass drop.
        if (list == null || list.size() == 0) {
            return false;
        }
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            Object each = itr.next();
            if (!(each instanceof UDiagram)) {
                return false;
            }
        }
        // Reached only when the list is non-empty and every element is a UDiagram, so this returns
        // true.
        return (list.size() > 0);
    }

    @Override
    protected TopicConvertDialog createConvertDialog(List list, String string, JFrame frame) {
        // Note the argument order: the frame first, then the list and string passed in the reverse
        // order of this method's parameters.
        return new GsnConvertDialog(frame, list, string);
    }

    @Override
    protected AdvancedConvertToUMLCommand createConvertCommand() {
        // Conversion to UML uses the GSN-specific command in place of the inherited one.
        return new GsnAdvancedConvertToUMLCommand();
    }
}
