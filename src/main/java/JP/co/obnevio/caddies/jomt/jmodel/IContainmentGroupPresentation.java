/*
 * Declares a group that bundles several containment presentations. Members are added, removed and
 * tested one at a time. The group keeps a bundle direction and a bundle point, and holds a single
 * source end given both as x/y values and as a point. Its method set matches
 * IGeneralizationGroupPresentation except for the member type.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
/**
 * The diagram-side view of a containment group: what commands and views read and change on it.
 */
public interface IContainmentGroupPresentation extends ICompositeJomtPresentation {

    int getBundledDirection();

    void setBundledDirection(int bundledDirection);

    /**
     * Redeclares getElements from ICompositeJomtPresentation with the same signature, which adds
     * no requirement for implementors.
     */
    List getElements();

    /**
     * Only add declares PresentationException; remove and contains declare none.
     */
    void add(IContainmentPresentation presentation) throws PresentationException;

    void remove(IContainmentPresentation presentation);

    boolean contains(IContainmentPresentation presentation);

    List getSharedPresentations();

    Pnt2d getBundledPoint();

    void setBundledPoint(Pnt2d point);

    /**
     * These share names with the source-end methods of IBinaryRelationPresentation, but this type
     * does not extend it, so the 0..1 ratios documented there are not promised here.
     */
    double getSourceEndX();

    double getSourceEndY();

    void setSourceEnd(double x, double y);

    Pnt2d getSourceEndPnt();
}
