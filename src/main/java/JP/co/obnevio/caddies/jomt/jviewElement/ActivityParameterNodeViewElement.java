package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * View element of an activity parameter node: a box on the frame of its activity.
 */
public class ActivityParameterNodeViewElement extends SimpleStateViewElement {

    public ActivityParameterNodeViewElement(IActivityParameterNodePresentaion presentation) {
        super(presentation);
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + (r.getHeight() - labelHeight) / 2;
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return b;
    }
}
