/*
 * Declares a classifier role object that has a lifeline. It exposes the lifeline's length, minimum
 * length, location and lower end, the activations on it, and an optional termination, with
 * hasTermination to test for one. It also declares calls that move, realign or update the
 * presentations on the role.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a classifiER role: what commands and views read and change on it.
 */
public interface IClassifierRolePresentation extends IObjectPresentation {

    double getLifelineLength();

    void setLifelineLength(double length);

    double getLifelineMinLength();

    Pnt2d getLifelineLocation();

    double getLifelineLocX();

    double getLifelineLocY();

    double getLifelineMaxY();

    List getActivations();

    /**
     * hasTermination is declared alongside, so callers can test first instead of relying on what
     * getTermination returns when there is none.
     */
    ITerminationPresentation getTermination();

    boolean hasTermination();

    IActivationPresentation getCreateActivation();

    IActivationPresentation getDestroyActivation();

    IActivationPresentation getLowestMinYActivation();

    IActivationPresentation getLowestMaxYNonDestroyActivation();

    double getMinLifelineMaxY();

    List getChainCRpsOfRelatedActivator(List result);

    void updateLifeline();

    void updateTermination();

    void movePresentationsOnClassifierRole();

    void moveAllClassifier();

    void moveNormalMsgBlowCreateAboveDestroy();

    void adjustToOneLine();

    void alignToTop();
}
