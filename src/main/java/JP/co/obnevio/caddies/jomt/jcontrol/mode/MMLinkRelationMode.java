/*
 * Edits a mind-map link from a press on it to the release. onPress copies the link's points into a
 * guide line and adds the guide and a topic outline to the drawing layer. mouseDragged moves the
 * guide point at endpointIndex to the pointer and, for the first or last point, tracks the topic
 * under it. mouseReleased posts postModRelationPnts for an end dropped on a different topic, or a
 * ModRelationPntsCommand with the inner points for a middle point. Every release that finds a link
 * ends in reset, which removes both figures and clears the fields the handlers share.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

import java.awt.event.MouseEvent;

import unnamed.ArrowLine;
import unnamed.CommandEvent;
import unnamed.RectFigure;

/**
 * Edits a link between two topics of a mind map: dragging an end of the link onto another
 * topic connects it there, dragging a point between the ends moves it. The link being edited
 * is shown by a guide line and the topic under a dragged end is outlined.
 */
public class MMLinkRelationMode extends RelationStrategy {

    /** The link being edited, or null. */
    private IBinaryRelationPresentation link;

    /** The points of the link as they are dragged. */
    private ArrowLine guide;

    /** The outline of the topic under a dragged end. */
    private final RectFigure topicOutline = new RectFigure(0.0, 0.0, 0.0, 0.0);

    /** The topic under a dragged end, or null. */
    private IMMTopicPresentation targetTopic;

    public MMLinkRelationMode() {
        topicOutline.setLineWidth(2);
        topicOutline.setLineStyle(2);
        topicOutline.setFillStyle(0);
    }

    @Override
    protected void onPress() {
        link = (IBinaryRelationPresentation) ((PresentationHolder) targetNode.getHolder())
                .getPresentation();
        // Each point is rebuilt as a new Pnt2d, so moving a point of the guide does not change the
        // link's own points before a command runs.
        Pnt2d[] outer = link.getOuterPoints();
        Pnt2d[] points = new Pnt2d[outer.length];
        for (int i = 0; i < outer.length; i++) {
            points[i] = new Pnt2d(outer[i].x, outer[i].y);
        }
        // endIndex is the last point, the second end of the link: with four points it is 3.
        endIndex = points.length - 1;
        guide = new ArrowLine(points);
        guide.setLineStyle(3);
        drawingLayer.addFigure(guide);
        drawingLayer.addFigure(topicOutline);
        editStateManager.repaint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (link == null || endpointIndex < 0) {
            return;
        }
        Pnt2d[] points = guide.getPoints();
        // The index can point past the guide's points, so the drag is ignored instead of writing
        // outside the array.
        if (endpointIndex >= points.length) {
            return;
        }
        Pnt2d p = new Pnt2d(coordinateConverter.toModelX(e.getX()),
                coordinateConverter.toModelY(e.getY()));
        points[endpointIndex] = p;
        guide.setPoints(points);
        // Only the two ends can connect to another topic, so the topic search runs just for
        // indices 0 and endIndex.
        if (endpointIndex == 0 || endpointIndex == endIndex) {
            IJomtPresentation under = selectPresentation(findFigures(e, getSearchKind(), false));
            targetTopic = under instanceof IMMTopicPresentation ? (IMMTopicPresentation) under
                    : null;
            if (targetTopic != null) {
                Rectangle2d r = targetTopic.getRect();
                topicOutline.setBounds(r.x, r.y, r.width, r.height);
            } else {
                // Zero-size bounds hide the outline while no topic is under the dragged end.
                topicOutline.setBounds(0.0, 0.0, 0.0, 0.0);
            }
        }
        dragging = true;
        autoScroll(e);
        editStateManager.repaint();
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (link == null) {
            return;
        }
        if (dragging && endpointIndex >= 0) {
            if (endpointIndex == 0 || endpointIndex == endIndex) {
                IJomtPresentation current = (endpointIndex == 0
                        ? link.getSourcePresentation() : link.getTargetPresentation());
                // Dropping an end back on the topic it already joins, or on empty space, posts
                // nothing.
                if (targetTopic != null && targetTopic != current) {
                    postModRelationPnts(e, link, targetTopic);
                }
            } else {
                Pnt2d[] points = guide.getPoints();
                // The inner points leave out both ends: for guide points [a, b, c, d] the command
                // gets [b, c]; Math.max keeps the size at zero, not negative, when the guide has
                // fewer than two points.
                Pnt2d[] inner = new Pnt2d[Math.max(0, points.length - 2)];
                for (int i = 0; i < inner.length; i++) {
                    inner[i] = points[i + 1];
                }
                ModRelationPntsCommand command = new ModRelationPntsCommand();
                command.setRelationPresentation(link);
                command.setPoints(inner);
                executeCommand(new CommandEvent(e.getSource(), e.getID(), "ModRelationPnts",
                        command, e.getModifiers()));
            }
            e.consume();
        }
        reset();
    }

    @Override
    protected void reset() {
        if (drawingLayer != null) {
            if (guide != null) {
                drawingLayer.removeFigure(guide);
            }
            drawingLayer.removeFigure(topicOutline);
        }
        // The outline is emptied here as well, so the next press does not show the last topic
        // outlined.
        topicOutline.setBounds(0.0, 0.0, 0.0, 0.0);
        guide = null;
        link = null;
        targetTopic = null;
        dragging = false;
        super.reset();
    }
}
