package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * View element of a state invariant on a lifeline: a rounded box with the invariant.
 */
public class StateInvariantViewElement extends GenericViewElement {

    public StateInvariantViewElement(IStateInvariantPresentation presentation) {
        super(presentation);
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight(), 14, 14);
    }
}
