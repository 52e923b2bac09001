package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a line: what commands and views read and change on it.
 */
public interface ILinePresentation extends IJomtPresentation {

    Pnt2d getStartLocation();

    void setStartLocation(Pnt2d p);

    Pnt2d getEndLocation();

    void setEndLocation(Pnt2d p);

    void reSize(Pnt2d start, Pnt2d end);
}
