package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Base of the view elements of pins: a small box with an arrow, named beside it as a port is.
 */
public abstract class PinViewElement extends ObjectFlowStateViewElement {

    protected PinViewElement(IPinPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        placeNameBeside(true);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        double y = b.getCenterY();
        double x1 = b.getX() + 2;
        double x2 = b.getMaxX() - 2;
        g.draw(new Line2D.Double(x1, y, x2, y));
        double tip = x2;
        double back = x2 - 3;
        g.draw(new Line2D.Double(tip, y, back, y - 3));
        g.draw(new Line2D.Double(tip, y, back, y + 3));
    }
}
