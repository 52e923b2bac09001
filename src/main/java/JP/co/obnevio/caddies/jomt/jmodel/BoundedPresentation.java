package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Base of the presentations placed by a bounds rectangle of their own (the cells and rows of
 * matrix and table diagrams): location and move act on the bounds.
 */
public abstract class BoundedPresentation extends JomtPresentation {

    private static final long serialVersionUID = 1L;

    protected Rectangle2d bounds = new Rectangle2d();

    public Rectangle2d getBoundsRect() {
        return new Rectangle2d(bounds);
    }

    public Pnt2d getLocation() {
        return new Pnt2d(bounds.x, bounds.y);
    }

    public void setLocation(Pnt2d location) {
        modify();
        bounds = new Rectangle2d(location.x, location.y, bounds.width, bounds.height);
    }

    public void move(Vec2d vec) {
        setLocation(new Pnt2d(bounds.x + vec.x, bounds.y + vec.y));
    }
}
