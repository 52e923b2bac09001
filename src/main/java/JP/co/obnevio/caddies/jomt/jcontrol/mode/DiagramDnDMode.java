package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ProjectSelection;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.jomt.view.TopicConvertDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import unnamed.CommandEvent;
import unnamed.InputMode;
import unnamed.PopupPositioner;
import unnamed.RectFigure;

/**
 * Drops on a diagram editor of elements dragged from the structure tree: the model elements are
 * shown on the diagram at the drop point (inside the container under it), mind map topics are
 * converted to model elements through the conversion dialog. While the elements are dragged
 * over the editor the container under the pointer is outlined. Drop listeners of plug-ins
 * see every drop first and may cancel it. Subclasses for the diagram types change what may be
 * dropped and what a drop does.
 */
public class DiagramDnDMode extends DiagramMode implements DropTargetListener {

    /** The container under the pointer (the parent of the dropped elements), or null. */
    protected IRectPresentation targetPresentation;

    /** The outline of the container under the pointer. */
    protected RectFigure previewFrame = new RectFigure(0.0, 0.0, 0.0, 0.0);

    /** The drop listeners of plug-ins, read again at each drop. */
    protected List dropListeners = new ArrayList();

    public DiagramDnDMode() {
        previewFrame.setLineWidth(2);
        previewFrame.setLineStyle(2);
        previewFrame.setFillStyle(0);
    }

    // ------------------------------------------------------------------ DropTargetListener

    @Override
    public void dragEnter(DropTargetDragEvent e) {
        if (drawingLayer != null) {
            drawingLayer.addFigure(previewFrame);
        }
        dragOver(e);
    }

    /** Outlines the container under the pointer while droppable elements are dragged. */
    @Override
    public void dragOver(DropTargetDragEvent e) {
        if (diagramView == null || isReadOnly()) {
            e.rejectDrag();
            return;
        }
        List dragged = new ArrayList(getDraggedObjects());
        if (!hasDroppable(dragged)) {
            e.rejectDrag();
            return;
        }
        e.acceptDrag(e.getDropAction());
        showDropFeedback(dragged, toModelPoint(e.getLocation()));
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
    }

    @Override
    public void dragExit(DropTargetEvent e) {
        cleanupMode();
    }

    /**
     * Hands the drop to the drop listeners of plug-ins (any of them may cancel it), then drops
     * the dragged elements on the diagram.
     */
    @Override
    public void drop(DropTargetDropEvent e) {
        dropListeners = Notifier.getListeners();
        DropTransfer transfer = new DropTransfer(e);
        for (Iterator it = dropListeners.iterator(); it.hasNext();) {
            ((DropTargetListener) it.next()).drop(transfer);
        }
        if (transfer.isCanceled()) {
            endDrop(null, true);
            return;
        }
        handleDrop(e);
    }

    // ------------------------------------------------------------------ drop

    /**
     * Drops the dragged elements: topics go to {@link #handleListDrop}, droppable model elements
     * to {@link #dropOnPresentation} (when dropped on a container) and {@link #dropModels}.
     */
    protected void handleDrop(DropTargetDropEvent e) {
        if (diagramView == null || isReadOnly()) {
            e.rejectDrop();
            endDrop(null, true);
            return;
        }
        Pnt2d location = getDropLocation(e);
        String diagramType = getDiagram().getDiagramType();
        targetPresentation = findContainer(null, previewFrame, location);
        Set dragged = getDraggedObjects();
        List topics = new ArrayList();
        Set models = new LinkedHashSet();
        for (Iterator it = dragged.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IMMTopicPresentation) {
                topics.add(o);
            } else if (isDroppable(o)) {
                models.add(o);
            }
        }
        if (!topics.isEmpty() && models.isEmpty()) {
            if (!isTopicConvertibleDiagram(diagramType)) {
                e.rejectDrop();
                endDrop(null, true);
                return;
            }
            e.acceptDrop(DnDConstants.ACTION_COPY);
            handleListDrop(e, topics);
            e.dropComplete(true);
            endDrop(null, true);
            return;
        }
        if (models.isEmpty()) {
            e.rejectDrop();
            endDrop(null, true);
            return;
        }
        e.acceptDrop(e.getDropAction());
        if (targetPresentation != null) {
            dropOnPresentation(e, models);
        }
        dropModels(e, models);
        e.dropComplete(true);
    }

    /**
     * Whether mind map topics dropped on a diagram of the type are converted to model elements
     * (the conversion dialog asks for their kinds); every diagram converts them unless an
     * edition's mode limits it.
     */
    protected boolean isTopicConvertibleDiagram(String diagramType) {
        return diagramType != null;
    }

    /**
     * Hook for a drop on a presentation (the container under the drop point): by default the
     * elements are only shown inside it by {@link #dropModels}.
     */
    protected void dropOnPresentation(DropTargetDropEvent e, Set models) {
    }

    /**
     * Shows the dropped model elements on the diagram at the drop point, inside the container
     * under it; a copy drop (Ctrl) shows them again even when the diagram already shows them.
     */
    protected void dropModels(DropTargetDropEvent e, Set models) {
        if (models.isEmpty()) {
            endDrop(null, true);
            return;
        }
        CreateModelPresentationCommand command = new CreateModelPresentationCommand();
        command.setModels(models);
        command.setDiagram(getDiagram());
        command.setLocation(getDropLocation(e));
        command.setContainer(targetPresentation);
        if (e.getDropAction() == DnDConstants.ACTION_COPY) {
            command.setCtrlPressedState(true);
        }
        executeCommand(new CommandEvent(canvas, 0, "CreateModelPresentation", command, 0));
        endDrop(null, true);
    }

    /**
     * Converts dropped mind map topics to model elements: the conversion dialog asks for the
     * kind of each, then the elements are created at the drop point.
     */
    protected void handleListDrop(DropTargetDropEvent e, List topics) {
        JFrame frame = getFrame();
        TopicConvertDialog dialog = createConvertDialog(topics,
                getDiagram().getDiagramType(), frame);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
        createFromDialog(getDropLocation(e), dialog);
    }

    /** The dialog that asks how the topics are converted. */
    protected TopicConvertDialog createConvertDialog(List topics, String diagramType,
            JFrame frame) {
        return new TopicConvertDialog(frame, topics, diagramType);
    }

    /** The command that converts topics to model elements. */
    protected AdvancedConvertToUMLCommand createConvertCommand() {
        return new AdvancedConvertToUMLCommand();
    }

    /** Converts the topics chosen in the dialog to model elements placed at the location. */
    protected void createFromDialog(Pnt2d location, TopicConvertDialog dialog) {
        List topics = dialog.getTopics();
        if (topics == null || topics.isEmpty()) {
            return;
        }
        AdvancedConvertToUMLCommand command = createConvertCommand();
        command.initialize(topics, dialog.getPresentations(), dialog.getPackages(),
                dialog.isLinkTargetToModel(), dialog.isLinkSourceToElement(),
                dialog.isLinkSourceToModel(), getDiagram(), targetPresentation, location,
                dialog.isCopyHyperlink());
        PopupPositioner.getInstance().execute(command);
        editStateManager.repaint();
    }

    /**
     * Whether the object may be dropped on the diagram: model elements other than the project
     * model, properties only where {@link #canDropProperty} allows them.
     */
    protected boolean isDroppable(Object model) {
        if (!(model instanceof UModelElement) || model == ModelAccess.getProjectModel()) {
            return false;
        }
        if (model instanceof UProperty) {
            return canDropProperty(getDiagram(), (UProperty) model);
        }
        return true;
    }

    /** Whether a property (a part) may be dropped on the diagram: on composite structures. */
    protected boolean canDropProperty(UDiagram diagram, UProperty property) {
        return diagram != null && "CompositeStructure Diagram".equals(diagram.getDiagramType());
    }

    /** Containers of dropped elements: packages, classifiers' rectangles, composite states. */
    @Override
    protected boolean isContainerTarget(IJomtPresentation p) {
        return p instanceof IRectPresentation && p.getModel() instanceof UModelElement
                && (p.getModel() instanceof UPackage
                        || p.getModel() instanceof UClassifier
                        || p.getModel() instanceof UCompositeState);
    }

    // ------------------------------------------------------------------ feedback

    /** Outlines the container under the location. */
    protected void showDropFeedback(List models, Pnt2d location) {
        targetPresentation = findContainer(targetPresentation, previewFrame, location);
        showPresentation(targetPresentation);
    }

    /** Puts the outline around the presentation (empties it for null). */
    protected void showPresentation(IRectPresentation presentation) {
        if (presentation == null) {
            previewFrame.setBounds(0.0, 0.0, 0.0, 0.0);
        } else {
            previewFrame.setBounds(presentation.getRect());
        }
        if (editStateManager != null) {
            editStateManager.repaint();
        }
    }

    /** Removes the feedback of the drag. */
    protected void cleanupMode() {
        if (drawingLayer != null) {
            drawingLayer.removeFigure(previewFrame);
        }
        previewFrame.setBounds(0.0, 0.0, 0.0, 0.0);
        targetPresentation = null;
        if (editStateManager != null) {
            editStateManager.clearFeedback();
        }
    }

    /**
     * Ends the drop: the feedback is removed; a given mode is pushed on the editor; with
     * refresh the editor is repainted.
     */
    protected void endDrop(InputMode next, boolean refresh) {
        cleanupMode();
        if (next != null && diagramView != null) {
            diagramView.pushMode(next);
        }
        if (refresh && editStateManager != null) {
            editStateManager.repaint();
        }
    }

    /** The model point of the drop. */
    protected Pnt2d getDropLocation(DropTargetDropEvent e) {
        return toModelPoint(e.getLocation());
    }

    // ------------------------------------------------------------------ helpers

    /** The elements dragged from the structure tree (its selection): models and topics. */
    protected Set getDraggedObjects() {
        return ProjectSelection.instance().getSelectedModelsAndTopicsFromProjectView();
    }

    private boolean hasDroppable(List dragged) {
        for (int i = 0; i < dragged.size(); i++) {
            Object o = dragged.get(i);
            if (o instanceof IMMTopicPresentation || isDroppable(o)) {
                return true;
            }
        }
        return false;
    }

    /** The model point of a point of the canvas. */
    protected Pnt2d toModelPoint(Point p) {
        if (coordinateConverter == null) {
            return new Pnt2d(p.x, p.y);
        }
        return new Pnt2d(coordinateConverter.toModelX(p.x), coordinateConverter.toModelY(p.y));
    }

    /** The main window (the owner of the conversion dialog). */
    private JFrame getFrame() {
        Window window = canvas == null ? null : SwingUtilities.getWindowAncestor(canvas);
        if (window instanceof JFrame) {
            return (JFrame) window;
        }
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof JFrame && frames[i].isVisible()) {
                return (JFrame) frames[i];
            }
        }
        return null;
    }
}
