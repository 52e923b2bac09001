/*
 * Wraps an Arc2d as a presentation handle: width, height, start and extent live in the arc, while
 * the location lives in the inherited x and y. Each setter writes one arc field and then calls
 * updateShape, and setLocation moves both the handle and the arc's frame. getCorners, intersects
 * and copy build their boxes and clones from that location plus the arc's width and height.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Arc2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Shape;

public class ArcShape extends PresentationHandle {
    Arc2d arc;
    private Pnt2d[] corners;

    public ArcShape(double x, double y, double w, double h, double st, double ext, int shapeStyle) {
        // Calls the superclass setLocation directly because the override below reads arc, which is
        // still null at this point.
        super.setLocation(x, y);
        setOutlineIndex(shapeStyle);
        arc = new Arc2d(x, y, w, h, st, ext, shapeStyle);
    }

    public ArcShape() {
        this(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0);
        arc = new Arc2d();
    }

    public void setExtent(double e) {
        arc.extent = e;
        updateShape();
    }

    public void setStart(double s) {
        arc.start = s;
        updateShape();
    }

    @Override
    public void setLocation(double x, double y) {
        super.setLocation(x, y);
        // Reframes the arc at the new location with its current width and height, keeping the two
        // positions in step.
        arc.setFrame(x, y, getWidth(), getHeight());
    }

    public double getExtent() {
        return arc.extent;
    }

    public double getStart() {
        return arc.start;
    }

    public void setWidth(double w) {
        arc.width = w;
        updateShape();
    }

    public void setHeight(double h) {
        arc.height = h;
        updateShape();
    }

    public double getWidth() {
        return arc.width;
    }

    public double getHeight() {
        return arc.height;
    }

    @Override
    public int getShapeType() {
        return 1;
    }

    @Override
    public Shape getOutline(int style) {
        // Ignores style and returns the arc held by this handle, so later setter writes to its
        // fields show in the returned shape.
        return this.arc;
    }

    @Override
    public Pnt2d[] getCorners() {
        // The four points are made once and overwritten on every call, so each call returns the
        // same array. Order is (x, y), (x, y+h), (x+w, y+h), (x+w, y); with x=10, y=20, w=30, h=5
        // that gives (10,20), (10,25), (40,25), (40,20).
        if (corners == null) {
            corners = new Pnt2d[4];
            corners[0] = new Pnt2d();
            corners[1] = new Pnt2d();
            corners[2] = new Pnt2d();
            corners[3] = new Pnt2d();
        }

        double w = getWidth();
        double h = getHeight();
        corners[0].set(x, y);
        corners[1].set(x, y + h);
        corners[2].set(x + w, y + h);
        corners[3].set(x + w, y);
        return corners;
    }

    @Override
    public PresentationHandle copy() {
        ArcShape handle = new ArcShape(x, y, getWidth(), getHeight(), getStart(), getExtent(), 0);
        // The copy takes the original's thickness and keeps its height.
        handle.thickness = thickness;
        return handle;
    }

    @Override
    public boolean intersects(Rectangle2d rect) {
        if (this == null) {
            return false;
        }

        // When rotated, the box comes from getLeft and getTop and counts as hit only when rect's
        // intersectsLine accepts one of its four edges; otherwise the box at x, y is tested whole.
        if (rotated) {
            double lleft = getLeft();
            double ltop = getTop();
            double lright = getLeft() + getWidth();
            double lbottom = getTop() + getHeight();
            if (rect.intersectsLine(lleft, ltop, lleft, lbottom)) {
                return true;
            }
            if (rect.intersectsLine(lleft, lbottom, lright, lbottom)) {
                return true;
            }
            if (rect.intersectsLine(lright, ltop, lright, lbottom)) {
                return true;
            }
            if (rect.intersectsLine(lleft, ltop, lright, ltop)) {
                return true;
            }
        } else {
            Rectangle2d r = new Rectangle2d(x, y, getWidth(), getHeight());
            if (rect.intersects(r)) {
                return true;
            }
        }
        return false;
    }

}
