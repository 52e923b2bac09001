package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.ConnectorFeedback;
import unnamed.ElementView;

/**
 * Mode that creates a message branching from an existing message of a sequence diagram: the
 * user presses on the message, moves to the lifeline or activation the branch goes to and
 * releases there. The new message starts where the pressed message starts.
 */
public class CreateBranchMessageMode extends CreateMessageMode {

    /** Offset of the corner of the branch from the start of the source message. */
    private static final double BRANCH_OFFSET = 20.0;

    /** The path of the branch being drawn, or null. */
    protected ConnectorFeedback rubberBand;

    /** The message the branch starts from, or null. */
    protected IMessagePresentation sourceMessage;

    /** The element currently marked as the end of the branch, or null. */
    private PresentationElement highlighted;

    @Override
    public void mousePressed(MouseEvent e) {
        if (!MouseEventFilter.isAccepted(e) || !(diagramContext.getDiagram() instanceof USequenceDiagram)) {
            return;
        }
        IMessagePresentation message = findMessageAt(e);
        if (message == null) {
            return;
        }
        reset();
        sourceMessage = message;
        endpoints[0] = message.getSourcePresentation();
        e.consume();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (sourceMessage == null) {
            return;
        }
        if (rubberBand == null) {
            rubberBand = new ConnectorFeedback();
        }
        rubberBand.setPoints(computePoints(e));
        updateTargets(e);
        drawingLayer.clear();
        drawingLayer.addFigure(rubberBand);
        highlightTarget(e);
        autoScroll(e, true, true, false, false);
        e.consume();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        mouseMoved(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventFilter.isAccepted(e) || sourceMessage == null) {
            return;
        }
        if (rubberBand == null) {
            mouseMoved(e);
        }
        updateTargets(e);
        if (endpoints[1] == null) {
            return;
        }
        String message = getCommonClients(endpoints[0], endpoints[1]);
        if (!"VALID".equals(message)) {
            MessageDialogs.showMessage("uml", message);
            return;
        }
        mousePressed2(e);
        reset();
        editStateManager.repaint();
        e.consume();
    }

    /** Creates the branch message between the two ends (a synchronous message here). */
    public void mousePressed2(MouseEvent e) {
        IMessagePresentation message = new MessagePresentation();
        message.setPoints(innerPoints(rubberBand.getPoints()));
        Pnt2d start = sourceMessage.getSourceEndPnt();
        if (endpoints[0] instanceof IClassifierRolePresentation && start != null) {
            message.setSourceEnd(start.x, start.y);
        }
        if (endpoints[1] instanceof IClassifierRolePresentation) {
            message.setTargetEnd(0.0, 0.5);
        }
        message.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        CreateMessageCommand cmd = new CreateMessageCommand();
        cmd.setMessagePresentation(message);
        cmd.setSourcePresentation(endpoints[0]);
        cmd.setTargetPresentation(endpoints[1]);
        cmd.setDiagram(diagramContext.getDiagram());
        cmd.setPoints(toList(rubberBand.getPoints()));
        executeCommand(new CommandEvent(e.getSource(), e.getID(), "CreateBranchMessage", cmd,
                e.getModifiers()));
    }

    /**
     * The path of the branch: from the start of the source message, across to the corner and on
     * to the pointer.
     */
    protected Pnt2d[] computePoints(MouseEvent e) {
        Pnt2d start = sourceMessage.getSourceEndPnt();
        if (start == null) {
            start = toModelPoint(e);
        }
        Pnt2d end = toModelPoint(e);
        return new Pnt2d[] { new Pnt2d(start.x, start.y),
                new Pnt2d(start.x + BRANCH_OFFSET, end.y), end };
    }

    /** Takes the lifeline or activation under the pointer as the end of the branch. */
    protected void updateTargets(MouseEvent e) {
        endpoints[1] = null;
        List views = findFigures(e, 0, false);
        for (int i = 0; i < views.size(); i++) {
            IJomtPresentation p = presentationOf(views.get(i));
            if (p != null && p != endpoints[0] && isTargetValid(p, e)) {
                endpoints[1] = p;
                return;
            }
        }
    }

    /** Marks the element of the end under the pointer. */
    protected void highlightTarget(MouseEvent e) {
        clearHighlight();
        List views = findFigures(e, 0, false);
        for (int i = 0; i < views.size(); i++) {
            Object v = views.get(i);
            if (v instanceof PresentationElement) {
                boolean on = endpoints[1] != null && presentationOf(v) == endpoints[1];
                ((PresentationElement) v).setHighlighted(on);
                if (on) {
                    highlighted = (PresentationElement) v;
                }
            }
        }
        editStateManager.repaint();
    }

    /** Whether the presentation may be the end of the branch. */
    protected boolean isTargetValid(IJomtPresentation target, MouseEvent event) {
        return target instanceof IClassifierRolePresentation
                || target instanceof IActivationPresentation;
    }

    /** A copy of the points, for the new message. */
    protected Pnt2d[] innerPoints(Pnt2d[] points) {
        Pnt2d[] result = new Pnt2d[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new Pnt2d(points[i].x, points[i].y);
        }
        return result;
    }

    /** The points as a list. */
    protected List toList(Pnt2d[] points) {
        return new ArrayList(Arrays.asList(innerPoints(points)));
    }

    /** Forgets the branch being drawn. */
    protected void reset() {
        clearHighlight();
        sourceMessage = null;
        endpoints = new JomtPresentation[2];
        rubberBand = null;
        if (drawingLayer != null) {
            drawingLayer.clear();
        }
    }

    private void clearHighlight() {
        if (highlighted != null) {
            highlighted.setHighlighted(false);
            highlighted = null;
        }
    }

    private IMessagePresentation findMessageAt(MouseEvent e) {
        List views = findFigures(e, 0, false);
        for (int i = 0; i < views.size(); i++) {
            IJomtPresentation p = presentationOf(views.get(i));
            if (p instanceof IMessagePresentation) {
                return (IMessagePresentation) p;
            }
        }
        return null;
    }

    private static IJomtPresentation presentationOf(Object view) {
        if (!(view instanceof ElementView)) {
            return null;
        }
        Object holder = ((ElementView) view).getHolder();
        if (holder instanceof PresentationHolder) {
            IUPresentation p = ((PresentationHolder) holder).getPresentation();
            return p instanceof IJomtPresentation ? (IJomtPresentation) p : null;
        }
        return null;
    }
}
