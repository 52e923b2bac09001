package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of the messages of a link in a communication diagram: their label with a small arrow showing the direction.
 */
public class MessageCLViewElement extends GenericViewElement {

    public MessageCLViewElement(IMessageCLPresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean isFilled() {
        return false;
    }

    @Override
    protected boolean isOutlined() {
        return false;
    }

    /**
     * @return true: the shown stereotypes of the message stand over its text
     */
    @Override
    protected boolean showsStereotypes() {
        return true;
    }

    @Override
    protected void layoutFigures() {
        super.layoutFigures();
        if (nameLabel != null) {
            Rectangle2d r = getBounds();
            nameLabel.setBounds(r.getX() + 14, r.getY(), Math.max(r.getWidth() - 14, 1.0), r.getHeight());
            nameLabel.setAlignment(0);
        }
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        // the arrow of the message along its link (from its sender to its receiver), 10 long
        Pnt2d[] a = ((IMessageCLPresentation) presentation).getArrowPoints();
        double ux = (a[1].x - a[0].x) / MessageCLPresentation.ARROW_LENGTH;
        double uy = (a[1].y - a[0].y) / MessageCLPresentation.ARROW_LENGTH;
        double y = b.getY() + Math.min(b.getHeight(), 14.0) / 2;
        double x = b.getX() + 7;
        g.draw(new Line2D.Double(x - 5 * ux, y - 5 * uy, x + 5 * ux, y + 5 * uy));
        g.draw(new Line2D.Double(x + 5 * ux, y + 5 * uy, x + ux + 3 * uy, y + uy - 3 * ux));
        g.draw(new Line2D.Double(x + 5 * ux, y + 5 * uy, x + ux - 3 * uy, y + uy + 3 * ux));
    }
}
