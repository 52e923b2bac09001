package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ColorValue;

/**
 * Presentation drawn as a rectangle: a location (top left corner), a width and a height. Also
 * keeps the sub elements of the shapes that are containers.
 */
public class RectPresentation extends JomtPresentation implements IRectPresentation {

    private static final long serialVersionUID = 1L;

    /** Top left corner. */
    protected Pnt2d location = new Pnt2d(0.0, 0.0);

    protected double width = 0.0;

    protected double height = 0.0;

    /** Presentations contained by this shape (used by the container kinds). */
    protected List subElements = new ArrayList();

    public Pnt2d getLocation() {
        return new Pnt2d(location.x, location.y);
    }

    public void setLocation(Pnt2d location) {
        modify();
        this.location = new Pnt2d(location.x, location.y);
    }

    public void move(Vec2d vec) {
        setLocation(new Pnt2d(location.x + vec.x, location.y + vec.y));
    }

    public double getWidth() {
        return width;
    }

    /** An unchanged width is no change (views write their width back as they refresh). */
    public void setWidth(double width) {
        if (width == this.width) {
            return;
        }
        modify();
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        modify();
        this.height = height;
    }

    public void setSize(double width, double height) {
        modify();
        this.width = width;
        this.height = height;
    }

    public Rectangle2d getRect() {
        return new Rectangle2d(location.x, location.y, getWidth(), getHeight());
    }

    public Rectangle2d getBoundsRect() {
        return getRect();
    }

    public Rectangle2d getTextScrollRect() {
        return getRect();
    }

    public double getMinX() {
        return location.x;
    }

    public double getMinY() {
        return location.y;
    }

    public double getMaxX() {
        return location.x + getWidth();
    }

    public double getMaxY() {
        return location.y + getHeight();
    }

    public double getCenterX() {
        return location.x + getWidth() / 2.0;
    }

    public double getCenterY() {
        return location.y + getHeight() / 2.0;
    }

    public ColorValue getBodyColor() {
        return ContainmentUtil.getFillColor(this);
    }

    public void setBodyColor(ColorValue color) {
        ContainmentUtil.setFillColor(this, color);
    }

    public void setBodyColorWithDefault() {
        ContainmentUtil.setFillColor(this, ContainmentUtil.getDefaultFillColor(this));
    }

    /** Whether the point lies in the rectangle of this shape. */
    public boolean contains(Pnt2d p) {
        return getRect().contains(p);
    }

    // ---- sub elements (for the container kinds) ----

    public void addSubElement(IJomtPresentation element) {
        if (element == null || element == this || subElements.contains(element)) {
            return;
        }
        modify();
        subElements.add(element);
    }

    public void removeSubElement(IJomtPresentation element) {
        if (!subElements.contains(element)) {
            return;
        }
        modify();
        subElements.remove(element);
    }

    public List getAllSubElements() {
        return subElements;
    }

    public List getAllSubSubElements() {
        return getAllSubSubElements(new ArrayList());
    }

    /** Adds the sub elements and their sub elements to the list and returns it. */
    public List getAllSubSubElements(List result) {
        for (Iterator it = subElements.iterator(); it.hasNext();) {
            Object sub = it.next();
            if (result.contains(sub)) {
                continue;
            }
            result.add(sub);
            if (sub instanceof RectPresentation) {
                ((RectPresentation) sub).getAllSubSubElements(result);
            }
        }
        return result;
    }

    /** The rectangle enclosing all sub elements; an empty rectangle when there are none. */
    public Rectangle2d getInternalBodyBlockRect() {
        Rectangle2d result = null;
        for (Iterator it = subElements.iterator(); it.hasNext();) {
            IJomtPresentation sub = (IJomtPresentation) it.next();
            Rectangle2d r = sub.getBoundsRect();
            if (result == null) {
                result = new Rectangle2d(r);
            } else {
                result.add(r);
            }
        }
        return result == null ? new Rectangle2d() : result;
    }

    @Override
    public void remove() {
        clearRelationWithContainer(this);
        super.remove();
    }

    @Override
    public void validate(JomtEntityStore store) {
        if (width < 0 || height < 0) {
            errorMsg(this, "negative size");
        }
        for (Iterator it = subElements.iterator(); it.hasNext();) {
            Object sub = it.next();
            if (!store.containsEntity(sub)) {
                errorMsg(sub, "sub element is not in the entity store");
            }
        }
        super.validate(store);
    }

    /** Style keys: shapes take a fill (shown or not, transparency), a corner type and a border line type and width. */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return "isfilled.color".equals(key) || "fill.color".equals(key) || "alpha".equals(key)
                || "rect.type".equals(key) || "line.type".equals(key) || "line.width".equals(key)
                || super.isSupportedStyleKey(key);
    }
}
