package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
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

    /**
     * The top left corner of a shape of the given size (a port) put on the border of the label it
     * sits on, near the point; the label stays where it is.
     */
    public static Pnt2d adjustLocation(Pnt2d point, ILabelPresentation label, double width, double height) {
        return getPositionOnBorder(point, label, width, height);
    }

    /**
     * The new location of a shape attached to the border of a rectangle that changed from oldRect
     * to newRect: the shape stays on the same side, at the same relative place along it and at the
     * same distance across it.
     */
    public static Pnt2d mapOnBorder(IRectPresentation shape, Rectangle2d oldRect, Rectangle2d newRect) {
        double w = shape.getWidth();
        double h = shape.getHeight();
        double cx = shape.getMinX() + w / 2.0;
        double cy = shape.getMinY() + h / 2.0;
        double dl = Math.abs(cx - oldRect.getMinX());
        double dr = Math.abs(oldRect.getMaxX() - cx);
        double dt = Math.abs(cy - oldRect.getMinY());
        double db = Math.abs(oldRect.getMaxY() - cy);
        double min = Math.min(Math.min(dl, dr), Math.min(dt, db));
        double rx = oldRect.getWidth() <= 0 ? 0.5 : (cx - oldRect.getMinX()) / oldRect.getWidth();
        double ry = oldRect.getHeight() <= 0 ? 0.5 : (cy - oldRect.getMinY()) / oldRect.getHeight();
        rx = Math.max(0.0, Math.min(1.0, rx));
        ry = Math.max(0.0, Math.min(1.0, ry));
        double nx;
        double ny;
        if (min == dl) {
            nx = newRect.getMinX() + (cx - oldRect.getMinX());
            ny = newRect.getMinY() + ry * newRect.getHeight();
        } else if (min == dr) {
            nx = newRect.getMaxX() + (cx - oldRect.getMaxX());
            ny = newRect.getMinY() + ry * newRect.getHeight();
        } else if (min == dt) {
            nx = newRect.getMinX() + rx * newRect.getWidth();
            ny = newRect.getMinY() + (cy - oldRect.getMinY());
        } else {
            nx = newRect.getMinX() + rx * newRect.getWidth();
            ny = newRect.getMaxY() + (cy - oldRect.getMaxY());
        }
        return new Pnt2d(nx - w / 2.0, ny - h / 2.0);
    }

    /** Whether the connector end connects the port of the part. */
    public static boolean isConnectedEnd(UModelElement part, UPort port, UConnectorEnd end) {
        if (end.getRole() != port) {
            return false;
        }
        return end.getPartWithPort() == part;
    }
}
