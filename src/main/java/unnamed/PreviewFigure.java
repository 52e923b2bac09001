package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * The outline previewing a shape while it is created: a polygon through the given corners, closed
 * unless the shape type is 0.
 */
public class PreviewFigure extends PolygonFigure {

    private int shapeType = 1;

    public PreviewFigure() {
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
        PreviewFigure copy = newCopy();
        copy.setShapeType(shapeType);
        copy.setPoints(points);
        return copy;
    }

    /** A new figure of this class, for {@link #createHandle()}. */
    protected PreviewFigure newCopy() {
        return new PreviewFigure();
    }
}
