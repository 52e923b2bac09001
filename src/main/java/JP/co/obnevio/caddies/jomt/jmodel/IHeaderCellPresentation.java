package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a headER cell: what commands and views read and change on it.
 */
public interface IHeaderCellPresentation extends ICellPresentation {

    boolean getColumnHeader();

    void setColumnHeader(boolean columnHeader);

    IHeaderCellPresentation getParent();

    void setParent(IHeaderCellPresentation parent);

    boolean isColumnHeader();

    boolean isVisible();

    void setVisible(boolean visible);
}
