package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of an exit point: a small crossed circle on the border of its state, named beside it.
 */
public class ExitPointViewElement extends ConnectionPointViewElement {

    public ExitPointViewElement(IExitPointPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        double r = Math.min(b.getWidth(), b.getHeight()) / 2 * 0.7;
        g.draw(new Line2D.Double(b.getCenterX() - r, b.getCenterY() - r, b.getCenterX() + r, b.getCenterY() + r));
        g.draw(new Line2D.Double(b.getCenterX() - r, b.getCenterY() + r, b.getCenterX() + r, b.getCenterY() - r));
    }
}
