package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Bounds of the drawn presentations of a diagram, for image export: the box around the
 * presentations, the image area around it (with a margin, on whole pixels) and its corner and
 * size.
 */
public class DiagramImageUtil {

    /** The margin around the presentations in an exported image. */
    public static final double MARGIN = 10.0;

    private DiagramImageUtil() {
    }

    /**
     * The presentations that appear in an image: those with bounds, without the labels the user
     * has hidden.
     */
    public static UPresentation[] getTargetPresentations(UPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            UPresentation p = presentations[i];
            if (!(p instanceof IJomtPresentation)) {
                continue;
            }
            if (p instanceof ILabelPresentation && !((ILabelPresentation) p).getVisibility()) {
                continue;
            }
            if (((IJomtPresentation) p).getBoundsRect() == null) {
                continue;
            }
            result.add(p);
        }
        return (UPresentation[]) result.toArray(new UPresentation[result.size()]);
    }

    /** The smallest box around the drawn presentations; an empty box at 0,0 when none is drawn. */
    public static Rectangle2D getBounds(UPresentation[] presentations) {
        UPresentation[] targets = getTargetPresentations(presentations);
        Rectangle2D result = null;
        for (int i = 0; i < targets.length; i++) {
            Rectangle2d r = ((IJomtPresentation) targets[i]).getBoundsRect();
            Rectangle2D box = new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
            if (result == null) {
                result = box;
            } else {
                result.add(box);
            }
        }
        return result != null ? result : new Rectangle2D.Double(0, 0, 0, 0);
    }

    /** The image area around the box: the margin added on every side, on whole pixels. */
    public static Rectangle2D toImageBounds(Rectangle2D bounds) {
        double x = Math.floor(bounds.getX() - MARGIN);
        double y = Math.floor(bounds.getY() - MARGIN);
        double maxX = Math.ceil(bounds.getMaxX() + MARGIN);
        double maxY = Math.ceil(bounds.getMaxY() + MARGIN);
        return new Rectangle2D.Double(x, y, maxX - x, maxY - y);
    }

    /** The left of the area: the diagram x drawn at the image's left edge. */
    public static double getX(Rectangle2D area) {
        return area.getX();
    }

    /** The top of the area: the diagram y drawn at the image's top edge. */
    public static double getY(Rectangle2D area) {
        return area.getY();
    }

    /** The width of the area in whole pixels. */
    public static int getWidth(Rectangle2D area) {
        return (int) Math.ceil(area.getWidth());
    }

    /** The height of the area in whole pixels. */
    public static int getHeight(Rectangle2D area) {
        return (int) Math.ceil(area.getHeight());
    }
}
