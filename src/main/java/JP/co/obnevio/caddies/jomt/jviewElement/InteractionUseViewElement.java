package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * View element of an interaction use: a frame with ref in its tab and the referred interaction in its middle.
 */
public class InteractionUseViewElement extends GenericViewElement {

    public InteractionUseViewElement(IInteractionUsePresentation presentation) {
        super(presentation);
    }

    /** Height of the name tab of the frame. */
    protected static final double TAB_HEIGHT = 18.0;

    /**
     * @return the text of the tab
     */
    protected String getTabText() {
        return "ref";
    }

    @Override
    protected boolean isFilled() {
        return presentation.getBodyColor() != null;
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + (r.getHeight() - labelHeight) / 2;
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        String text = getTabText();
        double width = Math.min(b.getWidth(), Math.max(40.0, g.getFontMetrics().stringWidth(text) + 16));
        GeneralPath tab = new GeneralPath();
        tab.moveTo((float) b.getX(), (float) (b.getY() + TAB_HEIGHT));
        tab.lineTo((float) (b.getX() + width - 6), (float) (b.getY() + TAB_HEIGHT));
        tab.lineTo((float) (b.getX() + width), (float) (b.getY() + TAB_HEIGHT - 6));
        tab.lineTo((float) (b.getX() + width), (float) b.getY());
        g.draw(tab);
        g.drawString(text, (float) (b.getX() + 4), (float) (b.getY() + TAB_HEIGHT - 5));
    }
}
