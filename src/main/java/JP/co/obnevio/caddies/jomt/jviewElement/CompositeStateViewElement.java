package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * View element of a composite state: a rounded box with the name compartment over its regions.
 */
public class CompositeStateViewElement extends GenericViewElement {

    public CompositeStateViewElement(ICompositeStatePresentation presentation) {
        super(presentation);
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + 2;
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight(), 16, 16);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        if (nameLabel != null && nameLabel.isVisible()) {
            double y = nameLabel.y + nameLabel.height + 2;
            g.draw(new Line2D.Double(b.getX(), y, b.getMaxX(), y));
        }
    }
}
