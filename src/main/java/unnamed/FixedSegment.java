package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;

/**
 * A curved line given by fixed control points: start, two control points and end of a cubic
 * curve. Its points are the four control points.
 */
public class FixedSegment extends ArrowLine {

    private final CubicCurve2D.Double curve = new CubicCurve2D.Double();

    public FixedSegment() {
        super();
    }

    public void setControlPoints(double x1, double y1, double cx1, double cy1, double cx2,
            double cy2, double x2, double y2) {
        curve.setCurve(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
        super.setPoints(new Pnt2d[] {
            new Pnt2d(x1, y1), new Pnt2d(cx1, cy1), new Pnt2d(cx2, cy2), new Pnt2d(x2, y2)});
    }

    @Override
    public void setPoints(Pnt2d[] points) {
        if (points != null && points.length == 4) {
            setControlPoints(points[0].x, points[0].y, points[1].x, points[1].y, points[2].x,
                points[2].y, points[3].x, points[3].y);
        } else {
            super.setPoints(points);
        }
    }

    @Override
    public Shape getShape(int index) {
        if (index == 0 && linePoints != null && linePoints.length == 4) {
            return curve;
        }
        return super.getShape(index);
    }
}
