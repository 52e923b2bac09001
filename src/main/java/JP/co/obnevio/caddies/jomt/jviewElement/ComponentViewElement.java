package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a component: a box with the component mark (a box with two tabs) at its top right.
 */
public class ComponentViewElement extends ClassifierViewElement {

    public ComponentViewElement(IComponentPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        super.drawDecorations(g, b);
        drawComponentMark(g, b);
    }

    /** Draws the component mark at the top right of the bounds. */
    static void drawComponentMark(Graphics2D g, Rectangle2D b) {
        double x = b.getMaxX() - 18;
        double y = b.getY() + 4;
        g.draw(new Rectangle2D.Double(x + 3, y, 12, 16));
        g.draw(new Rectangle2D.Double(x, y + 3, 6, 3));
        g.draw(new Rectangle2D.Double(x, y + 10, 6, 3));
    }
}
