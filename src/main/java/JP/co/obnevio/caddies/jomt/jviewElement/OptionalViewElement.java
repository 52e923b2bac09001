package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Base of the view elements of pseudo states and final states: small filled or outlined marks without a name label, drawn grey while the element is not enabled. A disabled one offers no buttons.
 */
public class OptionalViewElement extends GenericViewElement {

    public OptionalViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean showsName() {
        return false;
    }

    @Override
    protected Color getLineColor() {
        return isEnabled() ? Color.BLACK : Color.GRAY;
    }

    /**
     * @return the fill of a filled mark: the line colour
     */
    protected Color getMarkColor() {
        return getLineColor();
    }

    /**
     * @return the largest circle centred in the bounds (the body of the round marks)
     */
    static Shape circleIn(Rectangle2D b) {
        double d = Math.min(b.getWidth(), b.getHeight());
        return new Ellipse2D.Double(b.getCenterX() - d / 2, b.getCenterY() - d / 2, d, d);
    }
}
