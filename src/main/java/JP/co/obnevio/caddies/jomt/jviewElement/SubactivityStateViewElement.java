package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * View element of a call behavior action (subactivity): an action box with the rake mark at its bottom right.
 */
public class SubactivityStateViewElement extends SubmachineStateViewElement {

    public SubactivityStateViewElement(ISubactivityStatePresentation presentation) {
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

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        drawMark(g, b);
    }

    @Override
    protected void drawMark(Graphics2D g, Rectangle2D b) {
        double x = b.getMaxX() - 16;
        double y = b.getMaxY() - 14;
        g.draw(new Line2D.Double(x + 5, y, x + 5, y + 10));
        g.draw(new Line2D.Double(x, y + 5, x + 10, y + 5));
        g.draw(new Line2D.Double(x, y + 5, x, y + 10));
        g.draw(new Line2D.Double(x + 10, y + 5, x + 10, y + 10));
    }
}
