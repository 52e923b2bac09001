/*
 * A double-precision rectangle that can be moved in place by a Vec2d, and whose union,
 * intersection, bounds and clone are all returned as Rectangle2d.
 */
package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Rectangle2D;

/**
 * An axis-aligned rectangle in double precision: location (x, y) and size (width, height).
 */
public class Rectangle2d extends Rectangle2D.Double {

    private static final long serialVersionUID = 1L;

    public Rectangle2d() {
        super();
    }

    public Rectangle2d(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    /**
     * Copies only the four values of r, so later changes to r do not affect this rectangle.
     */
    public Rectangle2d(Rectangle2D r) {
        super(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /** Returns the upper-left corner. */
    public Pnt2d getLocation() {
        return new Pnt2d(x, y);
    }

    /** Moves the rectangle by the given offset. */
    public void move(Vec2d v) {
        // Changes the location only, keeping width and height; example: location (1, 2) moved by
        // [3, -1] becomes (4, 1).
        x += v.x;
        y += v.y;
    }

    @Override
    public Rectangle2d createUnion(Rectangle2D r) {
        Rectangle2d dest = new Rectangle2d();
        // Rectangle2D.union overwrites all four values of dest with the smallest rectangle
        // covering both.
        Rectangle2D.union(this, r, dest);
        return dest;
    }

    @Override
    public Rectangle2d createIntersection(Rectangle2D r) {
        Rectangle2d dest = new Rectangle2d();
        // For disjoint rectangles Rectangle2D.intersect yields a negative width or height, so
        // isEmpty() on the result is true.
        Rectangle2D.intersect(this, r, dest);
        return dest;
    }

    @Override
    public Rectangle2d getBounds2D() {
        return new Rectangle2d(x, y, width, height);
    }

    @Override
    public Object clone() {
        return new Rectangle2d(x, y, width, height);
    }
}
