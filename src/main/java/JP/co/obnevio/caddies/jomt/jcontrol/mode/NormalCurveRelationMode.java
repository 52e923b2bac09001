package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ArrowLine;
import unnamed.FixedSegment;

/**
 * Edits a relation drawn as a curve: the ends and bend points are dragged as for a straight
 * relation ({@link NormalRelationMode}), and the curve the new points give is shown while
 * dragging.
 */
public class NormalCurveRelationMode extends NormalRelationMode {

    /** The preview of the curve, or null. */
    private FixedSegment curve;

    @Override
    protected void onPress() {
        super.onPress();
        if (relationPresentation == null) {
            return;
        }
        curve = new FixedSegment();
        curve.setLineStyle(3);
        updateCurve(Arrays.asList(relationPresentation.getOuterPoints()));
        drawingLayer.addFigure(curve);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        if (curve == null || relationPresentation == null || segments.isEmpty()) {
            return;
        }
        // the middle point of the guide segment is the dragged point
        Pnt2d moved = ((ArrowLine) segments.get(0)).getPoints()[1];
        List points = new ArrayList(Arrays.asList(relationPresentation.getOuterPoints()));
        if (endpointIndex >= 0 && endpointIndex < points.size()) {
            points.set(endpointIndex, moved);
        } else if (bendIndex >= 0 && bendIndex < points.size() - 1) {
            points.add(bendIndex + 1, moved);
        }
        updateCurve(points);
        drawingLayer.addFigure(curve);
        editStateManager.repaint();
    }

    @Override
    protected void reset() {
        if (curve != null && drawingLayer != null) {
            drawingLayer.removeFigure(curve);
        }
        curve = null;
        super.reset();
    }

    /** Puts the curve through the first and last points, pulled by the ones next to them. */
    private void updateCurve(List points) {
        if (points.size() < 2) {
            return;
        }
        Pnt2d first = (Pnt2d) points.get(0);
        Pnt2d second = (Pnt2d) points.get(points.size() > 2 ? 1 : 0);
        Pnt2d beforeLast = (Pnt2d) points.get(points.size() > 2 ? points.size() - 2 : 1);
        Pnt2d last = (Pnt2d) points.get(points.size() - 1);
        curve.setControlPoints(first.x, first.y, second.x, second.y, beforeLast.x, beforeLast.y,
                last.x, last.y);
    }
}
