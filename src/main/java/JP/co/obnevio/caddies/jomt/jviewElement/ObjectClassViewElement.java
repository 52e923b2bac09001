package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;

/**
 * View element of an instance specification (object) in an object diagram: a box with its underlined name at the top.
 */
public class ObjectClassViewElement extends InstanceViewElement {

    public ObjectClassViewElement(IObjectClassPresentation presentation) {
        super(presentation);
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + 4;
    }
}
