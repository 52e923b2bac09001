package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a data flow external entity: a box with a shadow edge at its left and top.
 */
public class ExternalEntityViewElement extends ObjectFlowStateViewElement {

    public ExternalEntityViewElement(IObjectFlowStatePresentation presentation) {
        super(presentation);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        g.draw(new Line2D.Double(b.getX() + 4, b.getY() + 4, b.getMaxX(), b.getY() + 4));
        g.draw(new Line2D.Double(b.getX() + 4, b.getY() + 4, b.getX() + 4, b.getMaxY()));
    }
}
