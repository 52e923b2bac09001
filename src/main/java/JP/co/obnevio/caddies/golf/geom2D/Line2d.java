/*
 * A double-precision line segment whose endpoint getters return Pnt2d instead of plain Point2D.
 */
package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A line segment between two points in double precision.
 */
public class Line2d extends Line2D.Double {

    private static final long serialVersionUID = 1L;

    public Line2d() {
        super();
    }

    public Line2d(double x1, double y1, double x2, double y2) {
        super(x1, y1, x2, y2);
    }

    public Line2d(Point2D p1, Point2D p2) {
        super(p1, p2);
    }

    @Override
    public Pnt2d getP1() {
        // Builds a new point on each call, so changing the returned point leaves the segment
        // unchanged.
        return new Pnt2d(x1, y1);
    }

    @Override
    public Pnt2d getP2() {
        return new Pnt2d(x2, y2);
    }

    @Override
    public Object clone() {
        // Copies through the constructor, so the copy is a Line2d with the same endpoints.
        return new Line2d(x1, y1, x2, y2);
    }
}
