package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.Iterator;
/**
 * The diagram-side view of a termination: what commands and views read and change on it.
 */
public interface ITerminationPresentation extends IRectPresentation {

    IActivationPresentation getRelatedAp();

    void setRelatedAp(IActivationPresentation ap);

    IClassifierRolePresentation getFather();

    void adjustLifeline();
}
