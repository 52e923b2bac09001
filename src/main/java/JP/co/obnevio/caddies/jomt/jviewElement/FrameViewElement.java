package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Base of the view elements drawn as a frame with a text in its name tab (diagram frames,
 * combined fragments, interaction uses).
 */
public abstract class FrameViewElement extends GenericViewElement {

    protected FrameViewElement(IRectPresentation presentation) {
        super(presentation);
    }

    /** Height of the name tab of the frame. */
    protected static final double TAB_HEIGHT = 18.0;

    /**
     * @return the text of the tab
     */
    protected abstract String getTabText();

    @Override
    protected boolean isFilled() {
        return presentation.getBodyColor() != null;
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
