/*
 * Property-creation mode that, on a left release, opens AddConstraintPropertyDialog for the block
 * owning the diagram and then creates constraint properties in one of two ways. When ends are
 * chosen in the dialog, a transactional CreateSysMLModelPresentationCommand places presentations
 * for those models at the release point inside the parent block presentation. When a new property
 * is requested, createSingleProperty builds a CreateConstraintPropertyCommand with a fresh
 * constraint property presentation. Both paths clear the drawing layer afterwards, and with Shift
 * they reset containerRect and the highlight.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import unnamed.FrameProvider;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePropertyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePropertyMode;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.sysml.control.CreateConstraintPropertyCommand;
import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.AddConstraintPropertyDialog;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.RectFigure;
import unnamed.CommandEvent;

public class CreateConstraintPropertyMode extends CreatePropertyMode {

    /**
     * Zero-sized highlight that is put back on the drawing layer after a creation with Shift held.
     */
    protected RectFigure highlightRect2;

    /**
     * This set holds the ends chosen in the dialog. It is cleared before each dialog is shown.
     */
    private Set selectedModels = new HashSet();

    public CreateConstraintPropertyMode() {
        this.highlightRect2 = new RectFigure(0.0, 0.0, 0.0, 0.0);
        this.highlightRect2.setFillStyle(3);
        this.highlightRect2.setLineStyle(2);
        this.highlightRect2.setFillStyle(0);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        event.consume();
    }

    // The container is always the block that owns the diagram
    @Override
    protected IRectPresentation findContainer(IRectPresentation containerPresentation, RectFigure rootFigure, Pnt2d targetPoint) {
        return SysMLUtil.getParentBlockPresentation(getDiagram());
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (!MouseEventFilter.isLeftButton(event)) {
            return;
        }
        // A false result means the dialog was cancelled or confirmed with no end chosen, so
        // nothing is created.
        if (!selectModels(event)) {
            return;
        }
        // An empty set after a true result means the dialog asked for a new property rather than
        // existing ends.
        if (selectedModels.isEmpty()) {
            createSingleProperty(event);
            return;
        }
        stopEditing(event, true);
        canvas.clearSelection();

        double x = coordinateConverter.toModelX(event.getX());
        double y = coordinateConverter.toModelY(event.getY());
        Pnt2d location = new Pnt2d(x, y);

        CreateSysMLModelPresentationCommand command = new CreateSysMLModelPresentationCommand();
        // The chosen ends are placed in one transaction, inside the parent block presentation, at
        // the model coordinates of the release.
        command.setIsTransact(true);
        command.setContainer(SysMLUtil.getParentBlockPresentation(getDiagram()));
        command.setDiagram(getDiagram());
        command.setModels(selectedModels);
        command.setLocation(location);
        CommandEvent e = new CommandEvent(event.getSource(), event.getID(), getCommandName(), command,
                event.getModifiers());
        executeCommand(e);
        event.consume();

        drawingLayer.clear();
        if (event.isShiftDown()) {
            containerRect = null;
            highlightRect2.setBounds(0.0, 0.0, 0.0, 0.0);
            drawingLayer.addFigure(highlightRect2);
            selectedModels.clear();
        }
        if (AppContext.Notifier != null) {
            AppContext.Notifier.refresh(event.isShiftDown());
        }
    }

    /**
     * Returns true when the dialog result is 0 and either a new property was requested or at least
     * one end was picked. Any other result value counts as a cancellation.
     */
    protected boolean selectModels(MouseEvent event) {
        selectedModels.clear();
        JFrame frame = (JFrame) ((FrameProvider) AppContext.application.getMainWindow().getComponent()).getComponent();
        AddConstraintPropertyDialog dialog = new AddConstraintPropertyDialog(frame, SysMLUtil
                .getParentBlockPresentation(getDiagram()));
        dialog.setVisible(true);

        // On cancellation, the notifier is sent the command name found under that resource key.
        if (dialog.getResult() != 0) {
            AppContext.Notifier.notifyCommand(ResourceManager.getInstance().getString("jude.default_selection_command_manager"));
            return false;
        }
        if (!dialog.isCreateNewProperty()) {
            if (dialog.getSelectedEnds().isEmpty()) {
                return false;
            }
            selectedModels.addAll(dialog.getSelectedEnds());
        }
        return true;
    }

    /**
     * The presentation is placed at the release point before the diagram and container checks run.
     * If either check fails, creation is abandoned and the event is left unconsumed.
     */
    protected void createSingleProperty(MouseEvent event) {
        stopEditing(event, true);
        canvas.clearSelection();
        CreatePropertyCommand command = createCommand();
        ILabelPresentation presentation = createPresentation();
        double x = coordinateConverter.toModelX(event.getX());
        double y = coordinateConverter.toModelY(event.getY());
        placePresentation(presentation, new Pnt2d(x, y));
        if (!isDiagramValid()) {
            return;
        }
        // The container must be a classifier presentation of class type 1 or a component
        // presentation. The cast is safe because isDiagramValid has already required a classifier
        // presentation.
        if (1 != ((IClassifierPresentation) containerRect).getClassType()
                && !(containerRect instanceof IComponentPresentation)) {
            return;
        }
        // The depth is set one below the container's, so a container at depth 5 gives the new
        // presentation depth 4.
        presentation.setDepth(containerRect.getDepth() - 1);
        command.setContainerPresentation(containerRect);
        command.setNewPresentation((IUPresentation) presentation);
        command.setDiagram(diagramView.getDiagram());
        command.setUpdateFlag(event.isShiftDown());
        CommandEvent e = new CommandEvent(event.getSource(), event.getID(), getCommandName(), command,
                event.getModifiers());
        executeCommand(e);
        event.consume();

        drawingLayer.clear();
        if (event.isShiftDown()) {
            containerRect = null;
            highlightRect2.setBounds(0.0, 0.0, 0.0, 0.0);
            drawingLayer.addFigure(highlightRect2);
        }
    }

    /**
     * Valid only when the diagram type string is exactly "Parametric Diagram" and containerRect is
     * a classifier presentation. A null container fails the instanceof test.
     */
    @Override
    protected boolean isDiagramValid() {
        if (!"Parametric Diagram".equals(diagramView.getDiagram().getDiagramType())) {
            return false;
        }
        if (containerRect instanceof IClassifierPresentation) {
            return true;
        }
        return false;
    }

    @Override
    protected CreatePropertyCommand createCommand() {
        return new CreateConstraintPropertyCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return SysmlPresentationFactory.createConstraintPropertyPresentation();
    }

    @Override
    protected String getCommandName() {
        return "CreateConstraintProperty";
    }

}
