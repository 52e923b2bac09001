package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a value cell: what commands and views read and change on it.
 */
public interface IValueCellPresentation extends ICellPresentation {

    String getLabel();

    void setLabel(String label);
}
