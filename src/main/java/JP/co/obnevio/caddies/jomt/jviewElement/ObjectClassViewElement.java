package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of an instance specification (object) in an object diagram: a box with its underlined name at the top.
 */
public class ObjectClassViewElement extends GenericViewElement {

    public ObjectClassViewElement(IObjectClassPresentation presentation) {
        super(presentation);
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + 4;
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
