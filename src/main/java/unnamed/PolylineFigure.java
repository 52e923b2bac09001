package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.geom.GeneralPath;

/**
 * Polygon figure through a list of points: an outline that is closed back to the first point
 * when the figure is closed (diamonds, tabs), and open otherwise.
 */
public class PolylineFigure extends PolygonFigure {

    public PolylineFigure() {
        super();
    }

    public PolylineFigure(Pnt2d[] points) {
        super(points);
    }

    /**
     * Takes the points (the array itself, so later changes to its points show after the next
     * call) and rebuilds the outline.
     */
    @Override
    public void setPoints(Pnt2d[] points) {
        this.points = points;
        if (this.path == null) {
            this.path = new GeneralPath();
        }
        this.path.reset();
        if (points != null && points.length > 0) {
            this.path.moveTo((float) points[0].x, (float) points[0].y);
            for (int i = 1; i < points.length; i++) {
                this.path.lineTo((float) points[i].x, (float) points[i].y);
            }
            if (isClosed()) {
                this.path.closePath();
            }
        }
        this.boundsDirty = true;
    }

    @Override
    public void setClosed(boolean closed) {
        super.setClosed(closed);
        // The outline is rebuilt so the closing edge follows the flag.
        setPoints(this.points);
    }
}
