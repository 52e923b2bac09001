package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;


/**
 * Static helpers that place small shapes (ports, pins, entry points) on the border of a label.
 */
public class LabelPositionUtil {

    private LabelPositionUtil() {
    }

    /**
     * The top left corner of a shape of the given size centred on the border of the owner at the
     * place nearest to the point.
     */
    public static Pnt2d getPositionOnBorder(Pnt2d point, ILabelPresentation owner, double width, double height) {
        double minX = owner.getMinX();
        double minY = owner.getMinY();
        double maxX = owner.getMaxX();
        double maxY = owner.getMaxY();
        double x = Math.max(minX, Math.min(maxX, point.x));
        double y = Math.max(minY, Math.min(maxY, point.y));
        double dl = Math.abs(x - minX);
        double dr = Math.abs(maxX - x);
        double dt = Math.abs(y - minY);
        double db = Math.abs(maxY - y);
        double min = Math.min(Math.min(dl, dr), Math.min(dt, db));
        if (min == dl) {
            x = minX;
        } else if (min == dr) {
            x = maxX;
        } else if (min == dt) {
            y = minY;
        } else {
            y = maxY;
        }
        return new Pnt2d(x - width / 2.0, y - height / 2.0);
    }

    /** Moves the label of the given size onto the border of its container, near the point. */
    public static Pnt2d adjustLocation(Pnt2d point, ILabelPresentation label, double width, double height) {
        IRectPresentation container = label.getContainer();
        if (!(container instanceof ILabelPresentation)) {
            return point;
        }
        Pnt2d p = getPositionOnBorder(point, (ILabelPresentation) container, width, height);
        label.setLocation(p);
        return p;
    }

    /** Whether the connector end connects the port of the part. */
    public static boolean isConnectedEnd(UModelElement part, UPort port, UConnectorEnd end) {
        if (end.getRole() != port) {
            return false;
        }
        return end.getPartWithPort() == part;
    }
}
