package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;
import java.util.List;

/**
 * Finds the presentation of a diagram at a point: the frontmost one (smallest depth) whose
 * bounds contain the point.
 */
public class PresentationFinder {

    private PresentationFinder() {
    }

    /** The frontmost shape at the point (relations left out); null when there is none. */
    public static IJomtPresentation findPresentationAt(UDiagram diagram, Pnt2d point) {
        return findPresentationAt(diagram, null, point, false);
    }

    /**
     * The frontmost presentation at the point, leaving out the given presentations (null: none);
     * relations count only when withRelations is true. Null when there is none.
     */
    public static IJomtPresentation findPresentationAt(UDiagram diagram, List excluded, Pnt2d point,
            boolean withRelations) {
        if (diagram == null || point == null) {
            return null;
        }
        IJomtPresentation found = null;
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IJomtPresentation) || (excluded != null && excluded.contains(o))) {
                continue;
            }
            if (!withRelations && o instanceof IBinaryRelationPresentation) {
                continue;
            }
            IJomtPresentation p = (IJomtPresentation) o;
            Rectangle2d r = p.getBoundsRect();
            if (r == null || !r.contains(point.x, point.y)) {
                continue;
            }
            if (found == null || p.getDepth() < found.getDepth()) {
                found = p;
            }
        }
        return found;
    }
}
