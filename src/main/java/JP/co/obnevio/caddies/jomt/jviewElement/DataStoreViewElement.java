package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a data flow data store: a box open on its right with an id cell at its left.
 */
public class DataStoreViewElement extends ObjectFlowStateViewElement {

    public DataStoreViewElement(IObjectFlowStatePresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean isOutlined() {
        return false;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        g.draw(new Line2D.Double(b.getX(), b.getY(), b.getMaxX(), b.getY()));
        g.draw(new Line2D.Double(b.getX(), b.getMaxY(), b.getMaxX(), b.getMaxY()));
        g.draw(new Line2D.Double(b.getX(), b.getY(), b.getX(), b.getMaxY()));
        double cell = Math.min(b.getWidth() / 4, 24.0);
        g.draw(new Line2D.Double(b.getX() + cell, b.getY(), b.getX() + cell, b.getMaxY()));
    }
}
