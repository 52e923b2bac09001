package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a composite state: what commands and views read and change on it.
 */
public interface ICompositeStatePresentation extends IStatePresentation, ContainerPresentation {

    UCompositeState getCompositeState();

    double[] getHorizontalRegionOffsets();

    void setHorizontalRegionOffsets(double[] offsets);

    double[] getVerticalRegionOffsets();

    void setVerticalRegionOffsets(double[] offsets);

    int getHorizontalRegionSize();

    int getVerticalRegionSize();

    Pnt2d getDefaultLocation();

    double getResizeWidth();

    double getResizeHeight();
}
