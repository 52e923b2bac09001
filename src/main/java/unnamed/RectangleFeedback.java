package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * The feedback outlining the area a constraint is attached to: a polygon through the given points, closed
 * unless the shape type is 0.
 */
public class RectangleFeedback extends PolygonFigure {

    private int shapeType = 1;

    public RectangleFeedback() {
        super();
    }

    /** 0 an open polyline; other values a closed outline. */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        setClosed(shapeType != 0);
        if (points != null) {
            setPoints(points);
        }
    }

    @Override
    public void setPoints(Pnt2d[] corners) {
        if (path == null) {
            path = new java.awt.geom.GeneralPath();
        }
        this.points = corners;
        path.reset();
        if (corners != null && corners.length > 0 && corners[0] != null) {
            path.moveTo(corners[0].x, corners[0].y);
            for (int i = 1; i < corners.length; i++) {
                path.lineTo(corners[i].x, corners[i].y);
            }
            if (shapeType != 0) {
                path.closePath();
            }
        }
        boundsDirty = true;
        refresh();
    }

    @Override
    public PresentationHandle createHandle() {
        RectangleFeedback copy = new RectangleFeedback();
        copy.setShapeType(shapeType);
        copy.setPoints(points);
        return copy;
    }
}
