/*
 * Draws an object node as a plain rectangle equal to its bounds, with the name centred vertically.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * View element of an object node: a box with its name.
 */
public class ObjectFlowStateViewElement extends SimpleStateViewElement {

    public ObjectFlowStateViewElement(IObjectFlowStatePresentation presentation) {
        super(presentation);
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        // A height of 40 and a label height of 16 give a top of y+12.
        return r.getY() + (r.getHeight() - labelHeight) / 2;
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        // The bounds object itself serves as the body shape.
        return b;
    }
}
