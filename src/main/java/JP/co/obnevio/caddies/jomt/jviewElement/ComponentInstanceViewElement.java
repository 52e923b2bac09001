package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a component instance: a box with the component mark and its underlined name.
 */
public class ComponentInstanceViewElement extends GenericViewElement {

    public ComponentInstanceViewElement(IComponentInstancePresentation presentation) {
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
        double x = b.getMaxX() - 18;
        double y = b.getY() + 4;
        g.draw(new Rectangle2D.Double(x + 3, y, 12, 16));
        g.draw(new Rectangle2D.Double(x, y + 3, 6, 3));
        g.draw(new Rectangle2D.Double(x, y + 10, 6, 3));
    }
}
