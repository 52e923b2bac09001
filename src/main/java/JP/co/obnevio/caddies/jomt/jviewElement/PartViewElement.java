package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * View element of a part (composite structure): a box with the part name and type.
 */
public class PartViewElement extends GenericViewElement {

    public PartViewElement(ILabelPresentation presentation) {
        super(presentation);
    }

    /**
     * A part shows the stereotypes of its model over its name.
     */
    @Override
    protected boolean showsStereotypes() {
        return true;
    }

    @Override
    protected double getNameTop(Rectangle2d r, double labelHeight) {
        return r.getY() + (r.getHeight() - labelHeight) / 2;
    }
}
