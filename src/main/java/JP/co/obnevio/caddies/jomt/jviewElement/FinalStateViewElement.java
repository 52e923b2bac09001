/*
 * Draws a final state with a white-filled body from circleIn, plus a smaller centred dot in the
 * mark colour.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a final state: a circle around a filled circle.
 */
public class FinalStateViewElement extends OptionalViewElement {

    public FinalStateViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return circleIn(b);
    }

    @Override
    protected Color getFillColor() {
        return Color.WHITE;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        // The dot's diameter is 60% of the shorter side, so it stays round in a non-square box: a
        // 30 by 20 box gives a dot 12 across, centred in it.
        double d = Math.min(b.getWidth(), b.getHeight()) * 0.6;
        Shape inner = new Ellipse2D.Double(b.getCenterX() - d / 2, b.getCenterY() - d / 2, d, d);
        g.setColor(getMarkColor());
        g.fill(inner);
    }
}
