package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Base of the view elements of instances (objects, component instances): a box with its
 * underlined name.
 */
public abstract class InstanceViewElement extends GenericViewElement {

    protected InstanceViewElement(IRectPresentation presentation) {
        super(presentation);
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
