package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;

/**
 * View element of a free poly line: the segments through its points.
 */
public class PolyLineViewElement extends LineViewElement {

    public PolyLineViewElement(IPolyLinePresentation presentation) {
        super(presentation);
    }

    @Override
    protected Pnt2d[] getLinePoints() {
        Pnt2d[] points = ((IPolyLinePresentation) line).getPoints();
        return points == null ? new Pnt2d[0] : points;
    }
}
