package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a headER cell on a diagram.
 */
public class HeaderCellPresentation extends JomtPresentation implements IHeaderCellPresentation {

    private static final long serialVersionUID = 1L;

    protected IHeaderCellPresentation parent = null;

    protected boolean columnHeader = true;

    public boolean getColumnHeader() {
        return columnHeader;
    }

    public void setColumnHeader(boolean columnHeader) {
        modify();
        this.columnHeader = columnHeader;
    }

    protected boolean visible = true;
    protected Rectangle2d bounds = new Rectangle2d();

    public IHeaderCellPresentation getParent() {
        return parent;
    }

    public void setParent(IHeaderCellPresentation parent) {
        modify();
        this.parent = parent;
    }

    public boolean isColumnHeader() {
        return columnHeader;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        modify();
        this.visible = visible;
    }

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
