package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a ER subtype relationship: what commands and views read and change on it.
 */
public interface IERSubtypeRelationshipPresentation extends IGeneralizationPresentation {

    ILabelPresentation getRect();

    void setRectForErSubType();

    void updateRectLoc(Pnt2d location);

    void updatePointsForRect();
}
