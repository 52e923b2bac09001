package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;

/**
 * View element of the frame of a diagram: a frame with the kind and name of the diagram in its tab. It is not edited in place.
 */
public class DiagramElement extends FrameViewElement {

    public DiagramElement(IFramePresentation presentation) {
        super(presentation);
        // The diagram view element does not initialize a frame: it builds itself.
        refreshPresentation();
    }

    @Override
    protected boolean showsName() {
        return false;
    }

    @Override
    protected String getTabText() {
        return ((IFramePresentation) presentation).getLabel();
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + TAB_HEIGHT;
    }

    @Override
    public DirectEditableNode getEditableElement() {
        return null;
    }

    /**
     * The frame of the diagram is filled only with a fill colour set on it: by default the grid
     * and the diagram show through it.
     */
    @Override
    protected boolean isFilled() {
        return presentation.getStyleMapFromKey(ContainmentUtil.FILL_COLOR) != null;
    }

    /**
     * The frame of the diagram surrounds every presentation: it is hit on its border and its name
     * tab only, so that a press on the diagram inside it reaches the diagram (selection, creation).
     */
    @Override
    public boolean intersects(Rectangle2d rect) {
        return hitsBorderOrTab(rect);
    }

    @Override
    public boolean contains(double x, double y) {
        return intersects(new Rectangle2d(x, y, 1.0, 1.0));
    }
}
