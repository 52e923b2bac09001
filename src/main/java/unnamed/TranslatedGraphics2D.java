package unnamed;

import java.awt.Graphics2D;

/**
 * A Graphics2D of an export that draws at an offset (several diagrams side by side on one page)
 * and may draw selection highlights in a special way.
 */
public abstract class TranslatedGraphics2D extends Graphics2D {

    protected double offsetX;
    protected double offsetY;
    protected boolean highlighting = false;

    /** Sets the offset added to everything drawn from now on. */
    public void setOffset(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** Set while a selection highlight is drawn. */
    public void setHighlighting(boolean highlighting) {
        this.highlighting = highlighting;
    }

    public boolean isHighlighting() {
        return highlighting;
    }
}
