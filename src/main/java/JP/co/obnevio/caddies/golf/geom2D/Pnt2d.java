package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Point2D;

/**
 * A point in double precision diagram coordinates. The arithmetic methods change this point in
 * place.
 */
public class Pnt2d extends Point2D.Double {

    private static final long serialVersionUID = 1L;

    public Pnt2d() {
        super();
    }

    public Pnt2d(double x, double y) {
        super(x, y);
    }

    public Pnt2d(Point2D p) {
        super(p.getX(), p.getY());
    }

    /** Sets both coordinates. */
    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** Copies the coordinates of another point. */
    public void set(Point2D p) {
        this.x = p.getX();
        this.y = p.getY();
    }

    /** Moves this point by a vector. */
    public void add(Vec2d v) {
        this.x += v.x;
        this.y += v.y;
    }

    /** Adds the coordinates of another point to this one. */
    public void add(Point2D p) {
        this.x += p.getX();
        this.y += p.getY();
    }

    /** Subtracts the coordinates of another point from this one. */
    public void sub(Point2D p) {
        this.x -= p.getX();
        this.y -= p.getY();
    }

    /** Subtracts a vector from this point. */
    public void sub(Vec2d v) {
        this.x -= v.x;
        this.y -= v.y;
    }

    /**
     * Returns the angle (radians, as Math.atan2) of the segment from this point to the given one.
     */
    public double angle(Point2D p) {
        return Math.atan2(p.getY() - y, p.getX() - x);
    }

    /** Sets this point to p1 + (p2 - p1) * ratio. */
    public void interpolate(Point2D p1, Point2D p2, double ratio) {
        this.x = p1.getX() + (p2.getX() - p1.getX()) * ratio;
        this.y = p1.getY() + (p2.getY() - p1.getY()) * ratio;
    }

    @Override
    public Object clone() {
        return new Pnt2d(x, y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
