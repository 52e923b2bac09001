/*
 * Declares a swimlane as a label and container tied to a partition. It is linked to its neighbour
 * lanes through next and previous references, which can be set directly or inserted. Its size is
 * held as span and length, each with a default, together with a minimum length and name block
 * heights.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
/**
 * The diagram-side view of a swimlane: what commands and views read and change on it.
 */
public interface ISwimlanePresentation extends ILabelPresentation, ContainerPresentation {

    boolean isHorizontal();

    void setHorizontal(boolean horizontal);

    UPartition getPartition();

    ISwimlanePresentation getNextLane();

    void setNextLane(ISwimlanePresentation lane);

    ISwimlanePresentation getPreviousLane();

    void setPreviousLane(ISwimlanePresentation lane);

    void insertNextLane(ISwimlanePresentation lane);

    void insertPreviousLane(ISwimlanePresentation lane);

    double getSpan();

    void setSpan(double span);

    double getLength();

    void setLength(double length);

    double getDefaultSpan();

    double getDefaultLength();

    double getMinLength();

    double getMyNameBlockHeight();

    double getNameBlockHeight();

    List getContents();

    void setNameBlockHeight(double height);

    /**
     * The three flags choose whether the contents, the following lanes and the sub lanes move
     * together with this lane.
     */
    void move(JP.co.obnevio.caddies.golf.geom2D.Vec2d vec, boolean withContents, boolean withNextLanes, boolean withSubLanes);
}
