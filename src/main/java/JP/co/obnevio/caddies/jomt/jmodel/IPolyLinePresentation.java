package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a poly line: what commands and views read and change on it.
 */
public interface IPolyLinePresentation extends ILinePresentation {

    Pnt2d[] getPoints();

    void setPoints(Pnt2d[] newPoints);

    void setBoundRect(double x, double y, double width, double height);
}
