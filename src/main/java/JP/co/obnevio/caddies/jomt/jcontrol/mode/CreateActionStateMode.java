package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * Mode that creates an action state where the user releases the mouse (in the composite state
 * or partition there). Subclasses make other kinds of action (process, signal receipt or
 * sending, flow final node, internal connector) through the hooks: the kind given to the
 * action, the command settings and the look of the presentation.
 */
public class CreateActionStateMode extends CreateStateVertexMode {

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }
        PresentationElement pointed = diagramContext.getPointedElement();
        if (pointed != null) {
            pointed.setFocused(false);
            pointed.setHighlighted(false);
            editStateManager.repaint();
        }
        editStateManager.clearFeedback();

        IActionStatePresentation presentation = new ActionStatePresentation();
        Pnt2d pnt = new Pnt2d(coordinateConverter.toModelX(e.getX()),
                coordinateConverter.toModelY(e.getY()));
        presentation.setWidth(presentation.getDefaultWidth());
        presentation.setHeight(presentation.getDefaultHeight());
        presentation.setLocation(pnt);
        setupPresentation(presentation);

        UStateChartDiagram diagram = (UStateChartDiagram) diagramContext.getDiagram();
        if (diagram instanceof UActivityDiagram
                && !PartitionUtil.isValidLocation(pnt, (UActivityDiagram) diagram)) {
            return;
        }
        compositeState = CompositeStateFactory.findCompositeState(diagram, pnt);
        UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
        if (compositeState == null || compositeState == top) {
            presentation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        } else {
            presentation.setDepth(StateVertexUtil.getCompositeStatePresentation(compositeState)
                    .getDepth() - 1);
        }

        CreateActionStateCommand command = new CreateActionStateCommand();
        command.setPresentation(presentation);
        command.setDiagram(diagram);
        command.setCompositeState(compositeState);
        String kind = getActionKind();
        if (kind != null) {
            command.setStereotype(kind);
        }
        configureCommand(command);
        executeCommand(new CommandEvent(e.getSource(), e.getID(), "CreateActionState", command,
                e.getModifiers()));

        drawingLayer.repaint();
        if (e.isShiftDown()) {
            compositeState = null;
            swimlanePresentation = null;
            partitionPresentation = null;
            stateBounds.setBounds(0, 0, 0, 0);
            drawingLayer.repaint();
        }
        e.consume();
    }

    /** The kind (stereotype) of the new action, or null for a plain action. */
    protected String getActionKind() {
        return null;
    }

    /** Settings of the creating command; none by default. */
    protected void configureCommand(CreateActionStateCommand command) {
    }

    /** The look of the new presentation (notation, size); unchanged by default. */
    protected void setupPresentation(IJomtPresentation presentation) {
    }
}
