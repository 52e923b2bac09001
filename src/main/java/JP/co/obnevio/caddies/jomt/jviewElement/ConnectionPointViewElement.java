package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Base of the view elements of the entry and exit points of a state: a small circle on the border
 * of its state, named beside it.
 */
public abstract class ConnectionPointViewElement extends GenericViewElement {

    protected ConnectionPointViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return OptionalViewElement.circleIn(b);
    }

    @Override
    protected Color getFillColor() {
        return Color.WHITE;
    }

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        placeNameBeside(false);
    }
}
