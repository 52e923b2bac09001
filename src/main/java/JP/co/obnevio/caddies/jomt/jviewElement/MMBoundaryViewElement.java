/*
 * Draws a mind map boundary as a rounded box with no name label, a translucent copy of the
 * inherited fill and a dashed outline.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * View element of a mind map boundary: a dashed rounded box around its topics with a light fill.
 */
public class MMBoundaryViewElement extends GenericViewElement {

    public MMBoundaryViewElement(IMMBoundaryPresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean showsName() {
        return false;
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        // An arc width and height of 20 round each corner with a radius of 10.
        return new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight(), 20, 20);
    }

    @Override
    protected Color getFillColor() {
        Color c = super.getFillColor();
        // Keeps the inherited red, green and blue but sets alpha to 64 of 255, about a quarter
        // opaque, so what lies under the boundary shows through.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), 64);
    }

    @Override
    protected Stroke getLineStroke() {
        // Dashes 6 long with gaps 4 long, starting at phase 0.
        return new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[] {6f, 4f}, 0f);
    }
}
