package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a pin: what commands and views read and change on it.
 */
public interface IPinPresentation extends IObjectFlowStatePresentation {

    Pnt2d getNearestPinLocation(Pnt2d point, ILabelPresentation owner);
}
