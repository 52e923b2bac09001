package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of an object in a communication diagram: a box with its underlined name.
 */
public class ObjectViewElement extends GenericViewElement {

    public ObjectViewElement(IObjectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + (r.getHeight() - labelHeight) / 2;
    }
    /**
     * Underlines the name (the element is an instance).
     */
    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        if (nameLabel != null && nameLabel.isVisible()) {
            double y = nameLabel.y + nameLabel.height - 2;
            double w = Math.min(b.getWidth() - 8, nameLabel.getText().length() * 7.0);
            double x = b.getX() + (b.getWidth() - w) / 2;
            g.draw(new Line2D.Double(x, y, x + w, y));
        }
    }
}
