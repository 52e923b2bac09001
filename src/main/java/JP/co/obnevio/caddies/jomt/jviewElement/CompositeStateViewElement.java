package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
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

    /**
     * Draws the line under the name compartment, the entry, do and exit actions under it and the
     * dashed dividers of the regions (offsets from the top for stacked regions, from the left for
     * regions side by side).
     */
    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        double top = b.getY();
        if (nameLabel != null && nameLabel.isVisible()) {
            top = nameLabel.y + nameLabel.height + 2;
            g.draw(new Line2D.Double(b.getX(), top, b.getMaxX(), top));
            SimpleStateViewElement.drawActions(g, presentation, b, top);
        }
        ICompositeStatePresentation state = (ICompositeStatePresentation) presentation;
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[] {5f, 4f}, 0f));
        double[] offsets = state.getHorizontalRegionOffsets();
        for (int i = 0; i < offsets.length; i++) {
            g.draw(new Line2D.Double(b.getX(), b.getY() + offsets[i], b.getMaxX(), b.getY() + offsets[i]));
        }
        offsets = state.getVerticalRegionOffsets();
        for (int i = 0; i < offsets.length; i++) {
            g.draw(new Line2D.Double(b.getX() + offsets[i], top, b.getX() + offsets[i], b.getMaxY()));
        }
        g.setStroke(old);
    }
}
