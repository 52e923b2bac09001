package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Base of the view elements of history pseudo states: a circle with a mark (H, H*).
 */
public abstract class HistoryViewElement extends OptionalViewElement {

    protected HistoryViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    /**
     * @return the mark drawn in the circle
     */
    protected abstract String getMark();

    @Override
    protected Shape createBodyShape(Rectangle2D b) {
        return circleIn(b);
    }

    @Override
    protected Color getFillColor() {
        return Color.WHITE;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        Font font = new Font("Dialog", Font.BOLD, (int) Math.max(8, Math.min(b.getWidth(), b.getHeight()) * 0.5));
        g.setFont(font);
        String mark = getMark();
        float w = (float) g.getFontMetrics().stringWidth(mark);
        g.drawString(mark, (float) (b.getCenterX() - w / 2),
                (float) (b.getCenterY() + g.getFontMetrics().getAscent() / 2.5));
    }
}
