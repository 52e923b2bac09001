package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Base of the presentations of a group of relations drawn with one shared end (containment and
 * generalization groups): keeps the members, the bundled point and the shared end.
 */
public abstract class AbstractGroupPresentation extends JomtPresentation {

    private static final long serialVersionUID = 1L;

    protected List elements = new ArrayList();

    protected int bundledDirection = 0;

    public int getBundledDirection() {
        return bundledDirection;
    }

    public void setBundledDirection(int bundledDirection) {
        modify();
        this.bundledDirection = bundledDirection;
    }

    protected Pnt2d bundledPoint = new Pnt2d(0.0, 0.0);
    protected double sourceEndX = 0.5;
    protected double sourceEndY;

    protected AbstractGroupPresentation(double sourceEndY) {
        this.sourceEndY = sourceEndY;
    }

    /**
     * The presentation the given member of the group shares with the other members.
     */
    protected abstract IUPresentation getSharedPresentation(Object member);

    public List getElements() {
        return elements;
    }

    /**
     * Checks that the presentation may join the group: not in it yet, and sharing the shared
     * presentation (called sharedName in the message) of the members.
     */
    protected void checkAdd(Object presentation, String sharedName) throws PresentationException {
        if (elements.contains(presentation)) {
            throw new PresentationException("already in the group");
        }
        if (!elements.isEmpty() && getSharedPresentation(elements.get(0)) != getSharedPresentation(presentation)) {
            throw new PresentationException("the presentations of a group must share their " + sharedName + " presentation");
        }
    }

    /**
     * Takes the presentation out of the members; false when it was not one of them.
     */
    protected boolean removeElement(Object presentation) {
        if (!elements.contains(presentation)) {
            return false;
        }
        modify();
        elements.remove(presentation);
        return true;
    }

    public List getSharedPresentations() {
        List result = new ArrayList();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            IUPresentation p = getSharedPresentation(it.next());
            if (p != null && !result.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    public Pnt2d getBundledPoint() {
        return new Pnt2d(bundledPoint.x, bundledPoint.y);
    }

    public void setBundledPoint(Pnt2d point) {
        modify();
        this.bundledPoint = new Pnt2d(point.x, point.y);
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

    public Pnt2d getSourceEndPnt() {
        List shared = getSharedPresentations();
        if (shared.isEmpty() || !(shared.get(0) instanceof IRectPresentation)) {
            return getBundledPoint();
        }
        Rectangle2d r = ((IRectPresentation) shared.get(0)).getRect();
        return new Pnt2d(r.x + r.width * sourceEndX, r.y + r.height * sourceEndY);
    }

    public Rectangle2d getBoundsRect() {
        Rectangle2d r = new Rectangle2d(bundledPoint.x, bundledPoint.y, 0.0, 0.0);
        for (Iterator it = elements.iterator(); it.hasNext();) {
            r.add(((IJomtPresentation) it.next()).getBoundsRect());
        }
        return r;
    }

    public Pnt2d getLocation() {
        return getBundledPoint();
    }

    public void setLocation(Pnt2d location) {
        setBundledPoint(location);
    }

    public void move(Vec2d vec) {
        setBundledPoint(new Pnt2d(bundledPoint.x + vec.x, bundledPoint.y + vec.y));
    }
}
