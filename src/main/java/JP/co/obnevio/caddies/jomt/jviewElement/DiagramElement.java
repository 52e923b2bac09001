package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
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
}
