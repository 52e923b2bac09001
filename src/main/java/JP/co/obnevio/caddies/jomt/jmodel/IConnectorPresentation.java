package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a connector: what commands and views read and change on it.
 */
public interface IConnectorPresentation extends IAssociationPresentation {

    String getLabel();

    void setConnectorVisibility(boolean visible);

    Pnt2d[] getMiddlePntsStartEnd();
}
