package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

import java.awt.event.MouseEvent;

import unnamed.ArrowLine;
import unnamed.CommandEvent;

/**
 * Edits a relation drawn with right angles: a pressed segment is dragged across its direction
 * (a horizontal segment up or down, a vertical one left or right) and the neighbouring
 * segments follow, so the path stays orthogonal. The path being edited is shown by a guide
 * line; on release the new bend points are sent as a command.
 */
public class RightAngleRelationMode extends RelationStrategy {

    /** The relation being edited, or null. */
    protected IBinaryRelationPresentation relation;

    /** The guide line: all the points of the path (ends included) as it is dragged. */
    protected ArrowLine dragLine;

    /** The index of the first point of the dragged segment in the guide line, or -1. */
    protected int branchIndex = -1;

    /** Starts the edit of the pressed relation. */
    @Override
    protected void onPress() {
        initMode();
    }

    /** Takes the pressed relation and shows its path as the guide line. */
    protected void initMode() {
        relation = (IBinaryRelationPresentation) ((PresentationHolder) targetNode.getHolder())
                .getPresentation();
        Pnt2d[] outer = relation.getOuterPoints();
        Pnt2d[] points = new Pnt2d[outer.length];
        for (int i = 0; i < outer.length; i++) {
            points[i] = new Pnt2d(outer[i].x, outer[i].y);
        }
        dragLine = new ArrowLine(points);
        dragLine.setLineStyle(3);
        branchIndex = bendIndex >= 0 && bendIndex < points.length - 1 ? bendIndex : -1;
        drawingLayer.addFigure(dragLine);
        editStateManager.repaint();
    }

    /** Ends the edit: the guide line is removed. */
    protected void exitMode() {
        if (dragLine != null && drawingLayer != null) {
            drawingLayer.removeFigure(dragLine);
        }
        dragLine = null;
        relation = null;
        branchIndex = -1;
    }

    /** Whether a relation is being edited by this mode. */
    protected boolean isTarget(MouseEvent e) {
        return relation != null && dragLine != null && targetNode != null;
    }

    /** Moves the pressed segment across its direction to the pointer. */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (!isTarget(e) || branchIndex < 0) {
            return;
        }
        Pnt2d[] points = dragLine.getPoints();
        Pnt2d a = points[branchIndex];
        Pnt2d b = points[branchIndex + 1];
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        boolean horizontal = Math.abs(a.y - b.y) <= Math.abs(a.x - b.x);
        // the ends stay on their elements: only the inner point of an end segment moves
        boolean moveA = branchIndex > 0;
        boolean moveB = branchIndex + 1 < points.length - 1;
        if (horizontal) {
            if (moveA) {
                a.y = y;
            }
            if (moveB) {
                b.y = y;
            }
        } else {
            if (moveA) {
                a.x = x;
            }
            if (moveB) {
                b.x = x;
            }
        }
        dragLine.setPoints(points);
        dragging = true;
        autoScroll(e);
        editStateManager.repaint();
        e.consume();
    }

    /** Sends the new bend points of the relation. */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (!isTarget(e)) {
            return;
        }
        if (dragging) {
            ModRelationPntsCommand command = new ModRelationPntsCommand();
            command.setRelationPresentation(relation);
            command.setPoints(createPoints());
            executeCommand(new CommandEvent(e.getSource(), e.getID(), "ModRelationPnts",
                    command, e.getModifiers()));
            e.consume();
        }
        reset();
    }

    /** The bend points of the guide line (its points without the two ends). */
    protected Pnt2d[] createPoints() {
        Pnt2d[] points = dragLine.getPoints();
        Pnt2d[] inner = new Pnt2d[Math.max(0, points.length - 2)];
        for (int i = 0; i < inner.length; i++) {
            inner[i] = new Pnt2d(points[i + 1].x, points[i + 1].y);
        }
        return inner;
    }

    @Override
    protected void reset() {
        exitMode();
        dragging = false;
        super.reset();
    }
}
