package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a value cell on a diagram.
 */
public class ValueCellPresentation extends JomtPresentation implements IValueCellPresentation {

    private static final long serialVersionUID = 1L;

    protected String label = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        modify();
        this.label = label;
    }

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
