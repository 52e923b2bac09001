/*
 * Exposes a link presentation to API callers by reading its points and the presentation it ends
 * at, choosing how by the kind of the wrapped presentation. Points come either from a path's full
 * point list or from a line's start and end locations, and each one is copied into a new point.
 * The end comes from a binary relation's target or from the second server, and is then turned into
 * an API wrapper by the shared element factory.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * The API view of a link presentation (a line or a path between presentations): its points and
 * the presentation it ends at.
 */
public class LinkPresentationWrapper extends LinkPresentationWrapper2 implements ILinkPresentation {

    public LinkPresentationWrapper(IUPresentation presentation) {
        super(presentation);
    }

    /** The points of the link, from its start to its end. */
    public Point2D[] getPoints() {
        // A path is tested first, so a presentation that is both a path and a line gives all its
        // points, not just two.
        if (presentation instanceof IPathPresentation) {
            Point2D[] points = ((IPathPresentation) presentation).getAllPoints();
            // A null point list gives an empty array rather than null.
            Point2D[] copy = new Point2D[points == null ? 0 : points.length];
            for (int i = 0; i < copy.length; i++) {
                copy[i] = new Point2D.Double(points[i].getX(), points[i].getY());
            }
            return copy;
        }
        if (presentation instanceof ILinePresentation) {
            ILinePresentation line = (ILinePresentation) presentation;
            Point2D start = line.getStartLocation();
            Point2D end = line.getEndLocation();
            return new Point2D[] {new Point2D.Double(start.getX(), start.getY()),
                new Point2D.Double(end.getX(), end.getY())};
        }
        // Any other kind of presentation has no points and gets an empty array, never null.
        return new Point2D[0];
    }

    /** The presentation the link ends at, or null. */
    public INodePresentation getTarget() {
        IUPresentation target = null;
        if (presentation instanceof IBinaryRelationPresentation) {
            target = ((IBinaryRelationPresentation) presentation).getTargetPresentation();
        } else if (presentation.getServers() != null && presentation.getServers().size() > 1) {
            target = (IUPresentation) presentation.getServers().get(1);
        }
        Object wrapper = target == null ? null : ModelElementFactory.getInstance().toPresentation(target);
        // Null is returned both when there is no target and when the target's wrapper is not a
        // node presentation.
        return wrapper instanceof INodePresentation ? (INodePresentation) wrapper : null;
    }
}
