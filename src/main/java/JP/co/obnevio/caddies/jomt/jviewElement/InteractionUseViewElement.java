package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;

/**
 * View element of an interaction use: a frame with ref in its tab and the referred interaction in its middle.
 */
public class InteractionUseViewElement extends FrameViewElement {

    public InteractionUseViewElement(IInteractionUsePresentation presentation) {
        super(presentation);
    }

    @Override
    protected String getTabText() {
        return "ref";
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + (r.getHeight() - labelHeight) / 2;
    }
}
