/*
 * A mutable displacement with public x and y, used by Pnt2d and Rectangle2d to move points and
 * rectangles in place. Equality compares both components with ==, and the hash is built from their
 * bit patterns.
 */
package JP.co.obnevio.caddies.golf.geom2D;

import java.io.Serializable;

/**
 * A displacement vector in double precision diagram coordinates.
 */
public class Vec2d implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public double x;

    public double y;

    public Vec2d() {
    }

    public Vec2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vec2d(Vec2d v) {
        this(v.x, v.y);
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** Multiplies both components by the factor. */
    public void scale(double factor) {
        // Scales in place; example: [2, -3] scaled by 0.5 becomes [1, -1.5].
        x *= factor;
        y *= factor;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public Object clone() {
        return new Vec2d(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Vec2d)) {
            return false;
        }
        Vec2d v = (Vec2d) obj;
        // Uses == on doubles, so a vector with a NaN component never equals itself.
        return v.x == x && v.y == y;
    }

    @Override
    public int hashCode() {
        // Combines the two 64-bit patterns as x times 31 plus y, then folds the high 32 bits into
        // the low 32.
        long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + "]";
    }
}
