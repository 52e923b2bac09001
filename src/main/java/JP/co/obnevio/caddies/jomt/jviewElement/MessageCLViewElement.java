package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;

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
        double y = b.getY() + Math.min(b.getHeight(), 14.0) / 2;
        double x = b.getX() + 2;
        g.draw(new Line2D.Double(x, y, x + 10, y));
        g.draw(new Line2D.Double(x + 10, y, x + 6, y - 3));
        g.draw(new Line2D.Double(x + 10, y, x + 6, y + 3));
    }
}
