package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * View element of a shallow history pseudo state: a circle with H.
 */
public class ShallowHistoryViewElement extends OptionalViewElement {

    public ShallowHistoryViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        double d = Math.min(b.getWidth(), b.getHeight());
        return new Ellipse2D.Double(b.getCenterX() - d / 2, b.getCenterY() - d / 2, d, d);
    }

    @Override
    protected Color getFillColor() {
        return Color.WHITE;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        Font font = new Font("Dialog", Font.BOLD, (int) Math.max(8, Math.min(b.getWidth(), b.getHeight()) * 0.5));
        g.setFont(font);
        String mark = "H";
        float w = (float) g.getFontMetrics().stringWidth(mark);
        g.drawString(mark, (float) (b.getCenterX() - w / 2),
                (float) (b.getCenterY() + g.getFontMetrics().getAscent() / 2.5));
    }
}
