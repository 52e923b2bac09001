package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;

/**
 * View element of a free line: the straight line from its start to its end.
 */
public class LineViewElement extends AbstractPathViewElement {

    public LineViewElement(ILinePresentation presentation) {
        super(presentation);
        this.line = presentation;
    }

    /** The presentation this element draws. */
    protected ILinePresentation line;

    /**
     * @return the points of the line: its start and its end
     */
    protected Pnt2d[] getLinePoints() {
        return new Pnt2d[] {line.getStartLocation(), line.getEndLocation()};
    }
}
