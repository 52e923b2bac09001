package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * A path from a source presentation (server 0) to a target presentation (server 1). The ends are
 * kept as ratios inside the source's and the target's rectangles, so they follow when those move
 * or resize.
 */
public class BinaryRelationPresentation extends PathPresentation implements IBinaryRelationPresentation {

    private static final long serialVersionUID = 1L;

    /** When true, updates from the servers are ignored (while several changes are made). */
    private static boolean suppressUpdate = false;

    protected double sourceEndX = 0.5;

    protected double sourceEndY = 0.5;

    protected double targetEndX = 0.5;

    protected double targetEndY = 0.5;

    protected boolean rightAngleConstraint = false;

    /** Turns the following of the servers on or off for all relations. */
    public static void setSuppressUpdate(boolean suppress) {
        suppressUpdate = suppress;
    }

    public IJomtPresentation getSourcePresentation() {
        IUPresentation p = getServerAt(0);
        return p instanceof IJomtPresentation ? (IJomtPresentation) p : null;
    }

    public IJomtPresentation getTargetPresentation() {
        IUPresentation p = getServerAt(1);
        return p instanceof IJomtPresentation ? (IJomtPresentation) p : null;
    }

    private IUPresentation getServerAt(int index) {
        List servers = getServers();
        if (servers == null || servers.size() <= index) {
            return null;
        }
        return (IUPresentation) servers.get(index);
    }

    public void setSourcePresentation(IUPresentation source) {
        setServerAt(0, source);
    }

    public void setTargetPresentation(IUPresentation target) {
        setServerAt(1, target);
    }

    /**
     * Puts the presentation at the given end; the servers are kept in the order source, target.
     */
    private void setServerAt(int index, IUPresentation p) {
        if (getServerAt(index) == p) {
            return;
        }
        modify();
        IUPresentation source = index == 0 ? p : getServerAt(0);
        IUPresentation target = index == 1 ? p : getServerAt(1);
        List old = new ArrayList(getServers());
        for (int i = old.size() - 1; i >= 0; i--) {
            removeServer((IUPresentation) old.get(i));
        }
        if (source != null) {
            addServer(source, 0);
        }
        if (target != null) {
            addServer(target, getServers().size());
        }
    }

    public Rectangle2d getSourceRect() {
        return rectOf(getSourcePresentation());
    }

    public Rectangle2d getTargetRect() {
        return rectOf(getTargetPresentation());
    }

    /** The rectangle of an end: a shape's rectangle, a point of a path's middle. */
    protected static Rectangle2d rectOf(IUPresentation p) {
        if (p instanceof IRectPresentation) {
            return ((IRectPresentation) p).getRect();
        }
        if (p instanceof IPathPresentation) {
            Pnt2d m = ((IPathPresentation) p).getMiddlePnt();
            return new Rectangle2d(m.x, m.y, 0.0, 0.0);
        }
        if (p instanceof IJomtPresentation) {
            return ((IJomtPresentation) p).getBoundsRect();
        }
        return null;
    }

    public double getSourceEndX() {
        return sourceEndX;
    }

    public double getSourceEndY() {
        return sourceEndY;
    }

    public void setSourceEnd(double x, double y) {
        modify();
        this.sourceEndX = x;
        this.sourceEndY = y;
    }

    public double getTargetEndX() {
        return targetEndX;
    }

    public double getTargetEndY() {
        return targetEndY;
    }

    public void setTargetEnd(double x, double y) {
        modify();
        this.targetEndX = x;
        this.targetEndY = y;
    }

    public Pnt2d getSourceEndPnt() {
        Pnt2d[] pts = getOuterPoints();
        return pts.length == 0 ? null : pts[0];
    }

    public Pnt2d getTargetEndPnt() {
        Pnt2d[] pts = getOuterPoints();
        return pts.length == 0 ? null : pts[pts.length - 1];
    }

    /** The point given by the ratios inside the rectangle. */
    protected static Pnt2d pointIn(Rectangle2d r, double rx, double ry) {
        return new Pnt2d(r.x + r.width * rx, r.y + r.height * ry);
    }

    public Pnt2d[] getOuterPoints() {
        Pnt2d[] pts = getAllPoints();
        Rectangle2d s = getSourceRect();
        Rectangle2d t = getTargetRect();
        if (pts.length < 2) {
            if (s == null || t == null) {
                return pts;
            }
            pts = new Pnt2d[] {pointIn(s, sourceEndX, sourceEndY), pointIn(t, targetEndX, targetEndY)};
        }
        if (s != null) {
            Pnt2d inner = pointIn(s, sourceEndX, sourceEndY);
            pts[0] = clipToBorder(s, inner, pts[1]);
        }
        if (t != null) {
            Pnt2d inner = pointIn(t, targetEndX, targetEndY);
            pts[pts.length - 1] = clipToBorder(t, inner, pts[pts.length - 2]);
        }
        return pts;
    }

    /**
     * The point where the segment from the inner point towards the outer point leaves the
     * rectangle. The inner point itself when the outer point lies in the rectangle.
     */
    protected static Pnt2d clipToBorder(Rectangle2d r, Pnt2d inner, Pnt2d outer) {
        if (r.width == 0.0 && r.height == 0.0) {
            return new Pnt2d(r.x, r.y);
        }
        if (r.contains(outer) || outer.equals(inner)) {
            return inner;
        }
        double lo = 0.0;
        double hi = 1.0;
        for (int i = 0; i < 40; i++) {
            double mid = (lo + hi) / 2.0;
            double x = inner.x + (outer.x - inner.x) * mid;
            double y = inner.y + (outer.y - inner.y) * mid;
            if (r.contains(x, y) || x == r.getMaxX() || y == r.getMaxY()) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        return new Pnt2d(inner.x + (outer.x - inner.x) * lo, inner.y + (outer.y - inner.y) * lo);
    }

    /** Moves the first and last point onto the ends given by the ratios. */
    public void updateEndPoints() {
        Rectangle2d s = getSourceRect();
        Rectangle2d t = getTargetRect();
        if (s == null || t == null) {
            return;
        }
        Pnt2d[] pts = getAllPoints();
        if (pts.length < 2) {
            pts = new Pnt2d[2];
        }
        pts[0] = pointIn(s, sourceEndX, sourceEndY);
        pts[pts.length - 1] = pointIn(t, targetEndX, targetEndY);
        Pnt2d[] old = getAllPoints();
        boolean same = old.length == pts.length;
        for (int i = 0; same && i < pts.length; i++) {
            same = pts[i].equals(old[i]);
        }
        if (!same) {
            setPoints(pts);
        }
    }

    public boolean isSelfRelation() {
        IUPresentation s = getSourcePresentation();
        return s != null && s == getTargetPresentation();
    }

    public boolean isRightAngleConstraint() {
        return rightAngleConstraint;
    }

    public void setRightAngleConstraint(boolean rightAngle) {
        modify();
        this.rightAngleConstraint = rightAngle;
    }

    /** Follows a moved or resized source or target. */
    @Override
    public void update(Observable o, Object arg) {
        if (suppressUpdate) {
            return;
        }
        updateEndPoints();
        super.update(o, arg);
    }

    @Override
    public void validate(JomtEntityStore store) {
        if (getServers().size() != 2) {
            sizeErrorMsg(getServers(), "a relation must have two servers");
        }
        super.validate(store);
    }
}
