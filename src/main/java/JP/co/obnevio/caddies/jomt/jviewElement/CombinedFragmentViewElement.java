package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * View element of a combined fragment: a frame with the operator in its tab and the guard of the first operand under it.
 */
public class CombinedFragmentViewElement extends GenericViewElement {

    public CombinedFragmentViewElement(ICombinedFragmentPresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean showsName() {
        return false;
    }
    /** Height of the name tab of the frame. */
    protected static final double TAB_HEIGHT = 18.0;

    /**
     * @return the text of the tab
     */
    protected String getTabText() {
        return getModelElement() == null ? "" : String.valueOf(getModelElement().getNameString());
    }

    @Override
    protected boolean isFilled() {
        return presentation.getBodyColor() != null;
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + TAB_HEIGHT + 2;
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
