package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of an input pin: a small box with an arrow pointing into its action.
 */
public class InputPinViewElement extends ObjectFlowStateViewElement {

    public InputPinViewElement(IInputPinPresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean showsName() {
        return false;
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
