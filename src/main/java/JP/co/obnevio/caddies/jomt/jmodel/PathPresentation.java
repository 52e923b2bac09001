/*
 * Keeps a diagram element drawn as a polyline of points, with its name, stereotype and constraint
 * labels laid out around the point halfway along the path's length. Point arrays are copied on
 * every read and write. Each change to the points (setPoints, move, setLocation) calls modify()
 * and then updateNamePresentation, which places the name above the midpoint, stacks the
 * stereotypes upward and the constraints downward. Model changes arrive through update, which
 * rebuilds the stereotype labels before laying out again. Bounds cover the points and the visible
 * labels, and validation reports a path with fewer than two points.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * A presentation drawn as a path of points. Owns its name label and the labels of its
 * stereotypes and constraints, which are placed around the middle of the path.
 */
public class PathPresentation extends JomtPresentation implements IPathPresentation {

    private static final long serialVersionUID = 1L;

    /** Distance of the name label above the middle of the path. */
    protected static final double NAME_OFFSET = 4.0;

    /**
     * Vertices in drawing order; setPoints and move store results of copy, so the field is an
     * array (possibly empty) rather than null.
     */
    protected Pnt2d[] points = new Pnt2d[0];

    /**
     * Null until getNamePresentation creates it or setNamePresentation sets it; getLabels and
     * updateNamePresentation skip it while null.
     */
    protected ILabelPresentation namePresentation;

    /**
     * Stereotype labels, matched by index to the model's stereotypes in
     * updateStereotypePresentations.
     */
    protected List stereotypePresentations = new ArrayList();

    /**
     * Constraint labels, stacked downward from the bottom-left of the name label.
     */
    protected List constraintPresentations = new ArrayList();

    protected boolean visibility = true;

    public Pnt2d[] getPoints() {
        // A fresh array of fresh points, so callers can edit the result without changing the path.
        return copy(points);
    }

    public void setPoints(Pnt2d[] newPoints) {
        modify();
        this.points = copy(newPoints);
        // Labels are placed after the new points are stored, since their place depends on the
        // middle point.
        updateNamePresentation();
    }

    public Pnt2d[] getAllPoints() {
        return copy(points);
    }

    /**
     * Null input gives an empty array; null entries stay null, and every other point is a new
     * Pnt2d with the same coordinates.
     */
    protected static Pnt2d[] copy(Pnt2d[] src) {
        if (src == null) {
            return new Pnt2d[0];
        }
        Pnt2d[] result = new Pnt2d[src.length];
        for (int i = 0; i < src.length; i++) {
            result[i] = src[i] == null ? null : new Pnt2d(src[i].x, src[i].y);
        }
        return result;
    }

    public Pnt2d getLocation() {
        Pnt2d[] pts = getAllPoints();
        if (pts.length == 0) {
            // An empty path reports the origin as its location.
            return new Pnt2d(0.0, 0.0);
        }
        return pts[0];
    }

    public void setLocation(Pnt2d location) {
        Pnt2d old = getLocation();
        // Shifts every point by the gap from the first point; moving a first point of (2,3) to
        // (5,3) moves all points by (3,0).
        move(new Vec2d(location.x - old.x, location.y - old.y));
    }

    public void move(Vec2d vec) {
        modify();
        // Works on a copy and replaces the field at the end.
        Pnt2d[] moved = copy(points);
        for (int i = 0; i < moved.length; i++) {
            moved[i].x += vec.x;
            moved[i].y += vec.y;
        }
        this.points = moved;
        updateNamePresentation();
    }

    public Rectangle2d getBoundsRect() {
        Pnt2d[] pts = getAllPoints();
        Rectangle2d r = null;
        for (int i = 0; i < pts.length; i++) {
            if (r == null) {
                // Starts as a zero-size box at the first point and grows with each further point.
                r = new Rectangle2d(pts[i].x, pts[i].y, 0.0, 0.0);
            } else {
                r.add(pts[i]);
            }
        }
        if (r == null) {
            // An empty path falls back to a default Rectangle2d before labels are added.
            r = new Rectangle2d();
        }
        for (Iterator it = getLabels().iterator(); it.hasNext();) {
            ILabelPresentation label = (ILabelPresentation) it.next();
            if (label.getVisibility()) {
                r.add(label.getRect());
            }
        }
        return r;
    }

    /** The labels owned by this path. */
    protected List getLabels() {
        // Order is name, then stereotypes, then constraints.
        List result = new ArrayList();
        if (namePresentation != null) {
            result.add(namePresentation);
        }
        result.addAll(stereotypePresentations);
        result.addAll(constraintPresentations);
        return result;
    }

    public Pnt2d getMiddlePnt() {
        Pnt2d[] pts = getAllPoints();
        if (pts.length == 0) {
            return new Pnt2d(0.0, 0.0);
        }
        double total = 0.0;
        // Sums segment lengths. For (0,0),(4,0),(4,6) the total is 10 and half is 5; the first
        // segment (4) leaves 1, so interpolate gets fraction 1/6 of the second segment.
        for (int i = 1; i < pts.length; i++) {
            total += pts[i - 1].distance(pts[i]);
        }
        double half = total / 2.0;
        for (int i = 1; i < pts.length; i++) {
            double d = pts[i - 1].distance(pts[i]);
            // Zero-length segments are skipped by the d > 0 test; with one point, or only
            // zero-length segments, the last point is returned.
            if (half <= d && d > 0.0) {
                Pnt2d p = new Pnt2d();
                p.interpolate(pts[i - 1], pts[i], half / d);
                return p;
            }
            half -= d;
        }
        return pts[pts.length - 1];
    }

    public ILabelPresentation getNamePresentation() {
        if (namePresentation == null) {
            LabelPresentation label = new LabelPresentation();
            // The parent is set and the label updated right away, so the new label gets its text
            // and place on first use.
            label.setCompositeParent(this);
            // made on first use (also by readers such as the modes, outside a transaction)
            namePresentation = label;
            updateNamePresentation();
        }
        return namePresentation;
    }

    public void setNamePresentation(ILabelPresentation name) {
        modify();
        // Detaches the old label only when it is a different object, so setting the same label
        // again keeps its parent.
        if (namePresentation != null && namePresentation != name) {
            namePresentation.setCompositeParent(null);
        }
        this.namePresentation = name;
        if (name != null) {
            name.setCompositeParent(this);
        }
    }

    /** The text of the name label. */
    protected String getNameLabel() {
        UModelElement m = getModel();
        if (m == null || m.getNameString() == null) {
            // Empty rather than null, so callers can compare with equals directly.
            return "";
        }
        return m.getNameString();
    }

    public void updateNamePresentation() {
        if (namePresentation == null) {
            return;
        }
        String text = getNameLabel();
        // Text and location are set only when they differ, so an unchanged label is not set again.
        if (!text.equals(namePresentation.getLabel())) {
            namePresentation.setLabel(text);
        }
        namePresentation.resize();
        // a path without ends (a relation taken off its diagram) keeps its name where it is:
        // the name label is not in the store, so an undo could not put back a place given now
        if (getAllPoints().length == 0) {
            return;
        }
        Pnt2d mid = getMiddlePnt();
        Vec2d m = namePresentation.getLocalMovement();
        // Centred over the middle, bottom edge NAME_OFFSET above it, plus the label's own
        // movement; mid (100,50), width 40, height 12, no movement gives (80,34).
        Pnt2d loc = new Pnt2d(mid.x - namePresentation.getWidth() / 2.0 + m.x,
                mid.y - namePresentation.getHeight() - NAME_OFFSET + m.y);
        if (!loc.equals(namePresentation.getLocation())) {
            namePresentation.setLocation(loc);
        }
        // the stereotypes stand centred over the name, right over the path while it has none
        placeLabels(stereotypePresentations, new Pnt2d(mid.x + m.x,
                text.length() == 0 ? loc.y + namePresentation.getHeight() : loc.y), -1, true);
        // Constraints begin at the name label's bottom-left corner.
        placeLabels(constraintPresentations,
                new Pnt2d(loc.x, loc.y + namePresentation.getHeight()), 1, false);
    }

    /**
     * Stacks the labels above (direction -1) or below (1) the given point, each centred on it or
     * beginning there.
     */
    private void placeLabels(List labels, Pnt2d from, int direction, boolean centred) {
        double y = from.y;
        for (Iterator it = labels.iterator(); it.hasNext();) {
            ILabelPresentation label = (ILabelPresentation) it.next();
            label.resize();
            // The stack advances by each label's height, while a label's own movement shifts only
            // that label, not the ones after it.
            double h = label.getHeight();
            Pnt2d loc = new Pnt2d(
                    (centred ? from.x - label.getWidth() / 2.0 : from.x) + label.getLocalMovement().x,
                    (direction < 0 ? y - h : y) + label.getLocalMovement().y);
            y = direction < 0 ? y - h : y + h;
            if (!loc.equals(label.getLocation())) {
                label.setLocation(loc);
            }
        }
    }

    /** Makes one label per stereotype of the model. */
    public void updateStereotypePresentations() {
        UModelElement m = getModel();
        List stereotypes = m == null ? new ArrayList() : m.getStereotypes();
        // Same count: only the texts are refreshed, keeping each label object with its movement
        // and visibility.
        if (stereotypes.size() == stereotypePresentations.size()) {
            for (int i = 0; i < stereotypes.size(); i++) {
                String text = "<<" + ((UStereotype) stereotypes.get(i)).getNameString() + ">>";
                ILabelPresentation label = (ILabelPresentation) stereotypePresentations.get(i);
                if (!text.equals(label.getLabel())) {
                    label.setLabel(text);
                }
            }
            return;
        }
        // Count changed: all labels are rebuilt, losing their own movements, with visibility taken
        // from getStereotypeVisibility, then laid out again.
        modify();
        List labels = new ArrayList();
        for (int i = 0; i < stereotypes.size(); i++) {
            LabelPresentation label = new LabelPresentation();
            label.setCompositeParent(this);
            label.setLabel("<<" + ((UStereotype) stereotypes.get(i)).getNameString() + ">>");
            label.setVisibility(getStereotypeVisibility());
            labels.add(label);
        }
        stereotypePresentations = labels;
        updateNamePresentation();
    }

    public List getStereotypePresentations() {
        // Returns the list itself, so changes made through it change the path's labels.
        return stereotypePresentations;
    }

    public ILabelPresentation getStereotypePresentation(int index) {
        return (ILabelPresentation) stereotypePresentations.get(index);
    }

    public List getConstraintPresentations() {
        return constraintPresentations;
    }

    public ILabelPresentation getConstraintPresentation(int index) {
        return (ILabelPresentation) constraintPresentations.get(index);
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visible) {
        modify();
        this.visibility = visible;
    }

    /** Same value as getStereotypeVisibility (the stereotype visibility of the presentation). */
    public boolean isShowStereotype() {
        return getStereotypeVisibility();
    }

    public void setShowStereotype(boolean show) {
        setStereotypeVisibility(show);
    }

    /** Also shows or hides the stereotype labels of the path. */
    @Override
    public void setStereotypeVisibility(boolean show) {
        // Labels made later take their visibility from getStereotypeVisibility when
        // updateStereotypePresentations builds them.
        super.setStereotypeVisibility(show);
        for (Iterator it = stereotypePresentations.iterator(); it.hasNext();) {
            ((ILabelPresentation) it.next()).setVisibility(show);
        }
    }

    public boolean isCurve() {
        String shape = ContainmentUtil.getLineShape(this);
        // A shape beginning with "curve" marks a curved path; a null shape counts as not curved.
        return shape != null && shape.startsWith("curve");
    }

    @Override
    public void update(Observable o, Object arg) {
        // Stereotype labels are rebuilt first so the name layout that follows also places the new
        // ones.
        updateStereotypePresentations();
        updateNamePresentation();
        super.update(o, arg);
    }

    @Override
    public void validate(JomtEntityStore store) {
        // Points are checked before the inherited checks run.
        validatePoints();
        super.validate(store);
    }

    /** A path is drawn through its points: it has at least two. */
    protected void validatePoints() {
        // Covers an empty path as well as a single point.
        if (getAllPoints().length < 2) {
            errorMsg(this, "path has less than two points");
        }
    }

    @Override
    public Object clone() {
        PathPresentation c = (PathPresentation) super.clone();
        c.points = copy(points);
        // Cleared first because super.clone leaves the original's label here, and
        // setNamePresentation would otherwise detach it from the original.
        c.namePresentation = null;
        if (namePresentation != null) {
            c.setNamePresentation((ILabelPresentation) namePresentation.clone());
        }
        // The copy starts with no stereotype or constraint labels.
        c.stereotypePresentations = new ArrayList();
        c.constraintPresentations = new ArrayList();
        return c;
    }

    /** Style keys: lines take a line type and width. */
    @Override
    public boolean isSupportedStyleKey(String key) {
        // True for the two line keys; any other key is decided by the superclass.
        return "line.type".equals(key) || "line.width".equals(key) || super.isSupportedStyleKey(key);
    }
}
