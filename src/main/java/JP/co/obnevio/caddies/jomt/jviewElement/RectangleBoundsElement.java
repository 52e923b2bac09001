package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * A view element that occupies a rectangle of the diagram.
 */
public interface RectangleBoundsElement {

    /**
     * @return the rectangle of the element in model coordinates
     */
    Rectangle2d getBounds();
}
