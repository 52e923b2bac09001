package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * View element of a submachine state: a state box with the submachine mark (two linked states) at its bottom right.
 */
public class SubmachineStateViewElement extends CompositeStateViewElement {

    public SubmachineStateViewElement(ISubmachineStatePresentation presentation) {
        super(presentation);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        super.drawDecorations(g, b);
        drawMark(g, b);
    }

    /**
     * Draws the mark of the kind of state at the bottom right.
     */
    protected void drawMark(Graphics2D g, Rectangle2D b) {
        double x = b.getMaxX() - 22;
        double y = b.getMaxY() - 10;
        g.draw(new RoundRectangle2D.Double(x, y - 3, 6, 6, 3, 3));
        g.draw(new RoundRectangle2D.Double(x + 12, y - 3, 6, 6, 3, 3));
        g.draw(new Line2D.Double(x + 6, y, x + 12, y));
    }
}
