package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * View element of an action (activity diagram) or a data flow process: a strongly rounded box with the name in its middle.
 */
public class ActionStateViewElement extends SimpleStateViewElement {

    public ActionStateViewElement(IActionStatePresentation presentation) {
        super(presentation);
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + (r.getHeight() - labelHeight) / 2;
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        double arc = Math.min(b.getHeight(), 30.0);
        return new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight(), arc, arc);
    }
}
