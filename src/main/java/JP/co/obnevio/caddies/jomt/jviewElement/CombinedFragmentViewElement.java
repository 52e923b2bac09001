package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;

/**
 * View element of a combined fragment: a frame with the operator in its tab and the guard of the first operand under it.
 */
public class CombinedFragmentViewElement extends FrameViewElement {

    public CombinedFragmentViewElement(ICombinedFragmentPresentation presentation) {
        super(presentation);
    }

    @Override
    protected boolean showsName() {
        return false;
    }

    @Override
    protected String getTabText() {
        return getModelElement() == null ? "" : String.valueOf(getModelElement().getNameString());
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + TAB_HEIGHT + 2;
    }
}
