/*
 * Creates a composite state by clicking on a statechart diagram. A preview RectFigure is added
 * while the pointer is over the diagram and removed when it leaves. Each move calls
 * findTargetState with the previous target and the preview, and stores the composite state it
 * returns. On release the target is found again at the click point, and a 50-high
 * CompositeStatePresentation is placed there. Its depth is set against that target, and a
 * CreateCompositeStateCommand carrying the target is run. With Shift held the target is cleared
 * and the preview re-added for another placement.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCompositeStateCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.RectFigure;

public class CreateCompositeStateMode extends DiagramMode {

    /**
     * Composite state under the pointer, or null; updated on every move and recomputed at release.
     */
    private UCompositeState targetState = null;
    /**
     * Zero-sized at first; its style is set once in the constructor and the same figure is reused
     * for every placement.
     */
    private RectFigure previewFigure = new RectFigure(0.0, 0.0, 0.0, 0.0);
    /**
     * CreateCompositeStateMode コンストラクタ.
     */
    public CreateCompositeStateMode() {
        previewFigure.setLineStyle(3);
        previewFigure.setShapeType(2);
        previewFigure.setLineWidth(0);
    }

    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        // for compiler
    }

    /**
     * Reads the boolean setting "uml.state.action_visibility" and applies it to all actions of the
     * given presentation.
     */
    public void applyActionVisibility(ICompositeStatePresentation presentation) {
        presentation.setAllActionVisibility(AppContext.ConfigSettings.getBoolean("uml.state.action_visibility"));
    }

    /**
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        if (!MouseEventFilter.isAccepted(event)) {
            return;
        }
        // A pointed element has its editing finished and switched off before the new state is
        // created.
        PresentationElement selectedElement = diagramContext.getPointedElement();
        if (selectedElement != null) {
        	finishEditing(event,selectedElement);
        	selectedElement.setEditable(false);
            editStateManager.repaint();
        }
        editStateManager.repaint();

        // store posting data
        CreateCompositeStateCommand command = new CreateCompositeStateCommand();
        ICompositeStatePresentation presentation = new CompositeStatePresentation();

        double x = coordinateConverter.toModelX(event.getX());
        double y = coordinateConverter.toModelY(event.getY());
        Pnt2d point = new Pnt2d(x, y);
        UStateChartDiagram diagram = (UStateChartDiagram)diagramContext.getDiagram();
        // The state machine's top state, used below to tell a real enclosing composite state from
        // the top itself.
        UCompositeState sm = (UCompositeState) diagram.getStateMachine().getTop();
        // The target is looked up again at the release point rather than taken from the last move.
        targetState = CompositeStateFactory.findCompositeState(diagram, point);

        // Only the height is fixed here; width is not set by this method.
        presentation.setHeight(50.0);

        presentation.setLocation(point);

        // Inside a non-top composite state the new state goes one depth below that state's
        // presentation, e.g. depth 5 gives 4; otherwise one below the diagram's smallest depth.
        if (targetState != null && targetState != sm) {

            presentation.setDepth(StateVertexUtil.getCompositeStatePresentation(targetState).getDepth() - 1);
        } else {
            presentation.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        }
        applyActionVisibility(presentation);

        command.setPresentation(presentation);
        command.setDiagram(diagramContext.getDiagram());

        command.setRefreshRequested(event.isShiftDown());
        // May be null or the top state when the click is not inside a nested composite state.
        command.setSourceState(targetState);

        executeCommand(new CommandEvent(event.getSource(), event.getID(), "CreateCompositeState", command, event.getModifiers()));
        event.consume();
        drawingLayer.repaint();

        // with SHIFT held, clear the target and show the preview again
        if (event.isShiftDown()) {
            targetState = null;
            previewFigure.setBounds(0.0, 0.0, 0.0, 0.0);
            drawingLayer.addFigure(previewFigure);
        }
    }

    /**
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent event) {
        if (MouseEventFilter.isIgnored(event)) {
            return;
        }
        // The press is only consumed; creation happens on release.
        event.consume();
    }

    /**
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent event) {
        // The preview is shown only while the pointer is over the diagram.
        drawingLayer.addFigure(this.previewFigure);
        event.consume();
    }

    /**
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent event) {
        drawingLayer.removeFigure(previewFigure);
        event.consume();
    }

    /**
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        if (MouseEventFilter.isIgnored(event)) {
            return;
        }
        mouseMoved(event);
    }

    /**
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseMoved(MouseEvent event) {

        double x = coordinateConverter.toModelX(event.getX());
        double y = coordinateConverter.toModelY(event.getY());
        Pnt2d point = new Pnt2d(x, y);
        // The result replaces the target, so each move starts from the state found by the previous
        // one.
        targetState = findTargetState(targetState, previewFigure, point);
       event.consume();
    }

    /**
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    @Override
    public void keyTyped(KeyEvent event) {
        // for compiler
    }

    /**
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent event) {
        // for compiler
    }

    /**
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public void keyReleased(KeyEvent event) {
        // for compiler
    }
}
