/*
 * Draws a node instance as a box with a three-dimensional edge. It reuses the node outline from
 * NodeViewElement, then draws the front face, the diagonal of the edge and an underline beneath
 * the name.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a node instance: a box with a three-dimensional edge and its underlined name.
 */
public class NodeInstanceViewElement extends GenericViewElement {

    public NodeInstanceViewElement(INodeInstancePresentation presentation) {
        super(presentation);
    }

    private static final double EDGE = 10.0;

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        // The label height is ignored and the name sits below the 10-unit edge plus a 4-unit gap;
        // bounds at y=100 give a name top of 114.
        return r.getY() + EDGE + 4;
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return NodeViewElement.nodeBody(b);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        // The front face is the bounds minus the top strip and the right column of depth EDGE.
        g.draw(new Rectangle2D.Double(b.getX(), b.getY() + EDGE, b.getWidth() - EDGE, b.getHeight() - EDGE));
        g.draw(new Line2D.Double(b.getMaxX() - EDGE, b.getY() + EDGE, b.getMaxX(), b.getY()));
        if (nameLabel != null && nameLabel.isVisible()) {
            // The underline runs 2 units above the bottom of the label, inset 8 from the left and
            // 8 from the edge on the right, and is drawn only while the label exists and is
            // visible.
            double y = nameLabel.y + nameLabel.height - 2;
            g.draw(new Line2D.Double(b.getX() + 8, y, b.getMaxX() - EDGE - 8, y));
        }
    }
}
