/*
 * Keeps a line as a start and an end point, each held as a private copy: getters hand out new
 * points and setters store new ones, so outside code never shares its points. Its location is the
 * start point, and its bounds are the box spanning both ends; setting the location goes through
 * move, which calls modify before shifting both ends.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a line on a diagram.
 */
public class LinePresentation extends JomtPresentation implements ILinePresentation {

    private static final long serialVersionUID = 1L;

    protected Pnt2d startLocation = new Pnt2d(0.0, 0.0);
    protected Pnt2d endLocation = new Pnt2d(0.0, 0.0);

    public Pnt2d getStartLocation() {
        return new Pnt2d(startLocation.x, startLocation.y);
    }

    public void setStartLocation(Pnt2d p) {
        modify();
        this.startLocation = new Pnt2d(p.x, p.y);
    }

    public Pnt2d getEndLocation() {
        return new Pnt2d(endLocation.x, endLocation.y);
    }

    public void setEndLocation(Pnt2d p) {
        modify();
        this.endLocation = new Pnt2d(p.x, p.y);
    }

    public void reSize(Pnt2d start, Pnt2d end) {
        setStartLocation(start);
        setEndLocation(end);
    }

    public Rectangle2d getBoundsRect() {
        Rectangle2d r = new Rectangle2d(startLocation.x, startLocation.y, 0.0, 0.0);
        r.add(endLocation);
        return r;
    }

    public Pnt2d getLocation() {
        return getStartLocation();
    }

    /**
     * Shifts by the offset from the start point, so the end keeps its place relative to it: start
     * (10,20) and end (50,60) set to (0,0) give offset (-10,-20) and end (40,40).
     */
    public void setLocation(Pnt2d location) {
        move(new Vec2d(location.x - startLocation.x, location.y - startLocation.y));
    }

    public void move(Vec2d vec) {
        modify();
        startLocation = new Pnt2d(startLocation.x + vec.x, startLocation.y + vec.y);
        endLocation = new Pnt2d(endLocation.x + vec.x, endLocation.y + vec.y);
    }

    /** Style keys: drawn lines take a line type, width and arrow type. */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return "line.type".equals(key) || "line.width".equals(key) || "line.arrow.type".equals(key)
                || super.isSupportedStyleKey(key);
    }
}
