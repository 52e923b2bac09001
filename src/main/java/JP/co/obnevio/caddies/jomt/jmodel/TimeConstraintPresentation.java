package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a time constraint on a diagram.
 */
public class TimeConstraintPresentation extends JomtPresentation implements ITimeConstraintPresentation {

    private static final long serialVersionUID = 1L;

    /** The constraint is drawn at the points of its messages; the location is where its label starts. */
    protected Pnt2d location = new Pnt2d(0.0, 0.0);

    public Rectangle2d getBoundsRect() {
        Rectangle2d r = new Rectangle2d(location.x, location.y, 0.0, 0.0);
        for (Iterator it = getServers().iterator(); it.hasNext();) {
            Object s = it.next();
            if (s instanceof IJomtPresentation) {
                r.add(((IJomtPresentation) s).getLocation());
            }
        }
        return r;
    }

    public Pnt2d getLocation() {
        return new Pnt2d(location.x, location.y);
    }

    public void setLocation(Pnt2d p) {
        modify();
        location = new Pnt2d(p.x, p.y);
    }

    public void move(Vec2d vec) {
        setLocation(new Pnt2d(location.x + vec.x, location.y + vec.y));
    }
}
