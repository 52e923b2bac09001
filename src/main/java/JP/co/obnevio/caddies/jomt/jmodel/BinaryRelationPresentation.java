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

    /** When true, the relations do not follow their servers (while several changes are made). */
    private static boolean suppressUpdate = false;

    protected double sourceEndX = 0.5;

    protected double sourceEndY = 0.5;

    protected double targetEndX = 0.5;

    protected double targetEndY = 0.5;

    protected boolean rightAngleConstraint = false;

    /** True while the target end is set and the source end not yet (the target is then the one server). */
    protected boolean targetOnly = false;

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
        if (targetOnly) {
            // only the target end is set yet: it is the one server
            return index == 1 && servers != null && servers.size() == 1 ? (IUPresentation) servers.get(0) : null;
        }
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
        targetOnly = source == null && target != null;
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

    /**
     * The points of the path from the source to the target: the two ends (given by the ratios
     * inside the source's and the target's rectangles, moved onto their borders) around the bend
     * points kept by {@link #setPoints} (the first commit's modes and commands set only the bends:
     * CreateRelationMode.setIntermediatePoints, ModRelationPntsCommand, SetLineShapeCommand's
     * straight line = no points). Points lying in the source's or the target's rectangle (a
     * layout routes from the centres: GsnLayout) stand for the inner point of that end. Without
     * both ends the bend points alone.
     */
    @Override
    public Pnt2d[] getAllPoints() {
        Pnt2d[] bends = super.getAllPoints();
        Rectangle2d s = getSourceRect();
        Rectangle2d t = getTargetRect();
        if (s == null || t == null) {
            return bends;
        }
        Pnt2d sourceInner = pointIn(s, sourceEndX, sourceEndY);
        Pnt2d targetInner = pointIn(t, targetEndX, targetEndY);
        int first = 0;
        int last = bends.length;
        while (!isSelfRelation() && first < last && isOnOrIn(s, bends[first].x, bends[first].y)) {
            sourceInner = bends[first++];
        }
        while (!isSelfRelation() && last > first && isOnOrIn(t, bends[last - 1].x, bends[last - 1].y)) {
            targetInner = bends[--last];
        }
        Pnt2d[] pts = new Pnt2d[last - first + 2];
        System.arraycopy(bends, first, pts, 1, last - first);
        pts[0] = clipToBorder(s, sourceInner, last > first ? bends[first] : targetInner);
        pts[pts.length - 1] = clipToBorder(t, targetInner,
                last > first ? bends[last - 1] : sourceInner);
        return pts;
    }

    public Pnt2d[] getOuterPoints() {
        return getAllPoints();
    }

    /**
     * The point where the segment from the inner point towards the outer point leaves the
     * rectangle. The inner point itself when the outer point lies in the rectangle.
     */
    protected static Pnt2d clipToBorder(Rectangle2d r, Pnt2d inner, Pnt2d outer) {
        if (r.width == 0.0 && r.height == 0.0) {
            return new Pnt2d(r.x, r.y);
        }
        if (isOnOrIn(r, outer.x, outer.y) || outer.equals(inner)) {
            return inner;
        }
        double lo = 0.0;
        double hi = 1.0;
        for (int i = 0; i < 40; i++) {
            double mid = (lo + hi) / 2.0;
            double x = inner.x + (outer.x - inner.x) * mid;
            double y = inner.y + (outer.y - inner.y) * mid;
            if (isOnOrIn(r, x, y)) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        return new Pnt2d(inner.x + (outer.x - inner.x) * lo, inner.y + (outer.y - inner.y) * lo);
    }

    /**
     * Whether the point lies in the rectangle or on its border (an end on the bottom edge of an
     * activation, a message running along that edge).
     */
    private static boolean isOnOrIn(Rectangle2d r, double x, double y) {
        return x >= r.x && x <= r.getMaxX() && y >= r.y && y <= r.getMaxY();
    }

    /**
     * Follows the ends: they are computed from the source's and the target's rectangles (see
     * {@link #getAllPoints()}), so only the labels placed along the path are moved.
     */
    public void updateEndPoints() {
        updateNamePresentation();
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

    /**
     * Follows a moved or resized source or target; while updates are suppressed (undo, redo) it
     * does not, but its observers are still told (an undone name of the relation is shown).
     */
    @Override
    public void update(Observable o, Object arg) {
        if (!suppressUpdate) {
            updateEndPoints();
        }
        super.update(o, arg);
    }

    @Override
    public void validate(JomtEntityStore store) {
        if (getServers().size() != 2) {
            sizeErrorMsg(getServers(), "a relation must have two servers");
        }
        super.validate(store);
    }

    /** Style keys: relations also take a line shape (straight, right-angled, curved). */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return ContainmentUtil.LINE_SHAPE.equals(key) || super.isSupportedStyleKey(key);
    }
}
