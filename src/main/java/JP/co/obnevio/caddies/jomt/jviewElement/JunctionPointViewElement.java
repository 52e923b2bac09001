package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a junction point: a small filled circle.
 */
public class JunctionPointViewElement extends OptionalViewElement {

    public JunctionPointViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        double d = Math.min(b.getWidth(), b.getHeight());
        return new Ellipse2D.Double(b.getCenterX() - d / 2, b.getCenterY() - d / 2, d, d);
    }

    @Override
    protected Color getFillColor() {
        return getMarkColor();
    }
}
