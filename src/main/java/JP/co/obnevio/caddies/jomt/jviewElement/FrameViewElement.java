package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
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

    /** Width of the name tab when the frame was last drawn. */
    protected double tabWidth = 40.0;

    /** Distance from the border within which the frame is hit. */
    protected static final double BORDER_HIT = 3.0;

    /** Whether the rectangle touches the frame's border or its name tab. */
    protected boolean hitsBorderOrTab(Rectangle2d rect) {
        Rectangle2d r = getPresentationBounds();
        if (!r.intersects(rect)) {
            return false;
        }
        Rectangle2d inner = new Rectangle2d(r.getX() + BORDER_HIT, r.getY() + BORDER_HIT,
                r.getWidth() - 2 * BORDER_HIT, r.getHeight() - 2 * BORDER_HIT);
        Rectangle2d tab = new Rectangle2d(r.getX(), r.getY(), tabWidth, TAB_HEIGHT);
        return !inner.contains(rect) || tab.intersects(rect);
    }

    @Override
    protected void drawDecorations(Graphics2D g, Rectangle2D b) {
        String text = getTabText();
        double width = Math.min(b.getWidth(), Math.max(40.0, g.getFontMetrics().stringWidth(text) + 16));
        tabWidth = width;
        GeneralPath tab = new GeneralPath();
        tab.moveTo((float) b.getX(), (float) (b.getY() + TAB_HEIGHT));
        tab.lineTo((float) (b.getX() + width - 6), (float) (b.getY() + TAB_HEIGHT));
        tab.lineTo((float) (b.getX() + width), (float) (b.getY() + TAB_HEIGHT - 6));
        tab.lineTo((float) (b.getX() + width), (float) b.getY());
        if (!isFilled()) {
            // the tab stays readable over what shows through an unfilled frame (its outline,
            // the frame's corner included, is drawn again over the fill)
            GeneralPath area = (GeneralPath) tab.clone();
            area.lineTo((float) b.getX(), (float) b.getY());
            area.closePath();
            java.awt.Color line = g.getColor();
            g.setColor(java.awt.Color.WHITE);
            g.fill(area);
            g.setColor(line);
            tab = area;
        }
        g.draw(tab);
        g.drawString(text, (float) (b.getX() + 4), (float) (b.getY() + TAB_HEIGHT - 5));
    }
}
