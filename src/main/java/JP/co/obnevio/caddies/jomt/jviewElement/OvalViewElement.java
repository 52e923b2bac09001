/*
 * Draws a rectangular presentation as the ellipse inscribed in its bounds; only the body shape
 * differs from the generic element.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a rectangular presentation drawn as an ellipse.
 */
public class OvalViewElement extends GenericViewElement {

    public OvalViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        // The ellipse touches the middle of each side, and square bounds give a circle.
        return new Ellipse2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }
}
