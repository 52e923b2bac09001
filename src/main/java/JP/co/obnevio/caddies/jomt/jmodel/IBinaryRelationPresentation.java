package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * A path between two presentations: the source (server 0) and the target (server 1). Each end is
 * kept as a ratio inside its presentation's rectangle.
 */
public interface IBinaryRelationPresentation extends IPathPresentation {

    IJomtPresentation getSourcePresentation();

    void setSourcePresentation(IUPresentation source);

    IJomtPresentation getTargetPresentation();

    void setTargetPresentation(IUPresentation target);

    Rectangle2d getSourceRect();

    Rectangle2d getTargetRect();

    /** The end on the source, as ratios (0..1) of the source's width and height. */
    double getSourceEndX();

    double getSourceEndY();

    void setSourceEnd(double x, double y);

    double getTargetEndX();

    double getTargetEndY();

    void setTargetEnd(double x, double y);

    /** The end point on the source's border. */
    Pnt2d getSourceEndPnt();

    Pnt2d getTargetEndPnt();

    /** The points with the ends moved onto the borders of the source and the target. */
    Pnt2d[] getOuterPoints();

    /** Whether source and target are the same presentation. */
    boolean isSelfRelation();

    boolean isRightAngleConstraint();

    void setRightAngleConstraint(boolean rightAngle);

    Object clone();
}
