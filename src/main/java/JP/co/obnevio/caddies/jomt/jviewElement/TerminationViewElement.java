package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of the termination of a lifeline: a cross.
 */
public class TerminationViewElement extends GenericViewElement {

    public TerminationViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean showsName() {
        return false;
    }

    @Override
    protected boolean isFilled() {
        return false;
    }

    @Override
    protected boolean isOutlined() {
        return false;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        g.draw(new Line2D.Double(b.getX(), b.getY(), b.getMaxX(), b.getMaxY()));
        g.draw(new Line2D.Double(b.getX(), b.getMaxY(), b.getMaxX(), b.getY()));
    }
}
