package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;

/**
 * View element of an object in a communication diagram: a box with its underlined name.
 */
public class ObjectViewElement extends InstanceViewElement {

    public ObjectViewElement(IObjectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + (r.getHeight() - labelHeight) / 2;
    }
}
