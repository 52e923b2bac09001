package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a swimlane (partition): a frame with a header cell holding the lane name.
 */
public class SwimlaneViewElement extends GenericViewElement {

    public SwimlaneViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    /** Height of the header of the lane. */
    private static final double HEADER = 24.0;

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + (HEADER - labelHeight) / 2;
    }

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        if (nameLabel != null) {
            Rectangle2d r = getBounds();
            nameLabel.setBounds(r.getX(), nameLabel.y, r.getWidth(), Math.min(nameLabel.height, HEADER));
        }
    }

    @Override
    protected boolean isFilled() {
        return presentation.getBodyColor() != null;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        g.draw(new Line2D.Double(b.getX(), b.getY() + HEADER, b.getMaxX(), b.getY() + HEADER));
    }
}
