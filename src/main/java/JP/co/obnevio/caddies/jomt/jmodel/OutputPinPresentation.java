package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * Presentation of a output pin on a diagram.
 */
public class OutputPinPresentation extends ObjectFlowStatePresentation implements IOutputPinPresentation {

    private static final long serialVersionUID = 1L;

    /** The place on the border of the owner nearest to the point, for a pin of this size. */
    public Pnt2d getNearestPinLocation(Pnt2d point, ILabelPresentation owner) {
        return LabelPositionUtil.getPositionOnBorder(point, owner, getWidth(), getHeight());
    }
}
