/*
 * Draws an initial pseudo state as a circle inscribed in its bounds, filled with the mark color.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * View element of an initial pseudo state: a filled circle.
 */
public class InitialStateViewElement extends OptionalViewElement {

    public InitialStateViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return circleIn(b);
    }

    @Override
    protected Color getFillColor() {
        // The fill follows the mark color rather than the inherited fill color.
        return getMarkColor();
    }
}
