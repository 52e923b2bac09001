/*
 * Draws a pseudostate as a white diamond whose corners sit on the midpoints of its bounds' edges.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * View element of a choice, merge or decision: a diamond.
 */
public class ChoiceViewElement extends OptionalViewElement {

    public ChoiceViewElement(IPseudoStatePresentation presentation) {
        super(presentation);
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        // The corners run clockwise from the top. For example, bounds at (0,0) sized 20 by 10 give
        // (10,0), (20,5), (10,10), (0,5).
        GeneralPath path = new GeneralPath();
        path.moveTo((float) b.getCenterX(), (float) b.getY());
        path.lineTo((float) b.getMaxX(), (float) b.getCenterY());
        path.lineTo((float) b.getCenterX(), (float) b.getMaxY());
        path.lineTo((float) b.getX(), (float) b.getCenterY());
        path.closePath();
        return path;
    }

    @Override
    protected Color getFillColor() {
        // The fill is always white, whatever the presentation's colours are.
        return Color.WHITE;
    }
}
