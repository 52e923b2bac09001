package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.ArrayList;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a message cl: what commands and views read and change on it.
 */
public interface IMessageCLPresentation extends ILabelPresentation, ParameterPresentation, ReturnValuePresentation, ReturnValueVariablePresentation {

    boolean getDirection();

    void setDirection(boolean forward);

    void setPointRatio(double ratio);

    ILinkPresentation getLinkPresentation();

    void setLinkPresentation(ILinkPresentation link);

    Pnt2d getDefaultPoint();

    Pnt2d[] getArrowPoints();

    Pnt2d[] getNewPoints(Pnt2d point, double offset);

    ILabelPresentation getNamePresentation();

    List getStereotypePresentations();
}
