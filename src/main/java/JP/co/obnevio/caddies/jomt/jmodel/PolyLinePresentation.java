/*
 * Keeps a polyline as an owned array of vertices and derives the inherited start and end
 * locations, bounds, moves and resizes from it. Each read and write copies the array and its
 * points, so callers never share vertices with the stored array. setPoints is the single place
 * that replaces the array and resyncs the start and end locations, and the other mutators end by
 * calling it.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a poly line on a diagram.
 */
public class PolyLinePresentation extends LinePresentation implements IPolyLinePresentation {

    private static final long serialVersionUID = 1L;

    protected Pnt2d[] points = new Pnt2d[0];

    public Pnt2d[] getPoints() {
        Pnt2d[] result = new Pnt2d[points.length];
        for (int i = 0; i < points.length; i++) {
            // A fresh Pnt2d per vertex, so a caller that edits the result (as move does) leaves
            // the stored points untouched.
            result[i] = new Pnt2d(points[i].x, points[i].y);
        }
        return result;
    }

    public void setPoints(Pnt2d[] newPoints) {
        modify();
        Pnt2d[] copy = new Pnt2d[newPoints.length];
        for (int i = 0; i < newPoints.length; i++) {
            copy[i] = new Pnt2d(newPoints[i].x, newPoints[i].y);
        }
        this.points = copy;
        // An empty array leaves the start and end locations as they were; a null array fails at
        // newPoints.length.
        if (copy.length > 0) {
            startLocation = new Pnt2d(copy[0].x, copy[0].y);
            endLocation = new Pnt2d(copy[copy.length - 1].x, copy[copy.length - 1].y);
        }
    }

    public void setBoundRect(double x, double y, double width, double height) {
        Rectangle2d old = getBoundsRect();
        Pnt2d[] pts = getPoints();
        for (int i = 0; i < pts.length; i++) {
            // Each vertex keeps its fractional place in the old bounds. Example: old (0,0,10,20),
            // vertex (5,10), new (100,100,40,40) gives fractions 0.5 and 0.5, so (120,120). A zero
            // old width puts every vertex at x.
            double rx = old.width == 0.0 ? 0.0 : (pts[i].x - old.x) / old.width;
            double ry = old.height == 0.0 ? 0.0 : (pts[i].y - old.y) / old.height;
            pts[i] = new Pnt2d(x + rx * width, y + ry * height);
        }
        setPoints(pts);
    }

    @Override
    public Rectangle2d getBoundsRect() {
        if (points.length == 0) {
            return super.getBoundsRect();
        }
        // Seeded as a zero-size box at the first vertex, then each later vertex is added to it.
        Rectangle2d r = new Rectangle2d(points[0].x, points[0].y, 0.0, 0.0);
        for (int i = 1; i < points.length; i++) {
            r.add(points[i]);
        }
        return r;
    }

    @Override
    public void move(Vec2d vec) {
        Pnt2d[] pts = getPoints();
        for (int i = 0; i < pts.length; i++) {
            pts[i].x += vec.x;
            pts[i].y += vec.y;
        }
        // setPoints runs after super.move, so start and end are finally taken from the shifted
        // vertices.
        super.move(vec);
        setPoints(pts);
    }
}
