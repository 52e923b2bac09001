package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for the points and ends of relation presentations.
 */
public class RelationPresentationUtil {

    private RelationPresentationUtil() {
    }

    /** Where the x of the point lies in the rectangle: 0 at the left, 1 at the right. */
    public static double getEndX(Rectangle2d r, Pnt2d p) {
        return r.width == 0.0 ? 0.5 : (p.x - r.x) / r.width;
    }

    /** Where the y of the point lies in the rectangle: 0 at the top, 1 at the bottom. */
    public static double getEndY(Rectangle2d r, Pnt2d p) {
        return r.height == 0.0 ? 0.5 : (p.y - r.y) / r.height;
    }

    /** Moves the first and last point of the relation onto its ends and places its labels. */
    public static void adjustPoints(IBinaryRelationPresentation relation) {
        if (relation instanceof BinaryRelationPresentation) {
            ((BinaryRelationPresentation) relation).updateEndPoints();
        }
        relation.updateNamePresentation();
    }

    /** Gives a new relation the line styles of the settings ("line.shape", "line.type"). */
    public static void initStyle(IBinaryRelationPresentation relation) {
        String shape = ConfigSettings.getString("basic.line.shape");
        // The setting says "line_normal" where the style (SetLineShapeCommand) says "line".
        if ("line_normal".equals(shape)) {
            shape = "line";
        }
        if (shape != null && relation.getStyleMapFromKey(ContainmentUtil.LINE_SHAPE) == null) {
            relation.addStyleMap(ContainmentUtil.LINE_SHAPE, shape);
        }
        if (shape != null && shape.endsWith("right_angle")) {
            relation.setRightAngleConstraint(true);
        }
    }

    /** Updates the labels the relation shows for its model (name, bound template arguments). */
    public static void updateBindings(IBinaryRelationPresentation relation) {
        if (relation instanceof ITemplateBindingPresentation) {
            ((ITemplateBindingPresentation) relation).updateBoundInfoPresentation();
        }
        relation.updateNamePresentation();
    }

    /**
     * Makes the path of the relation run in horizontal and vertical segments: a corner point is
     * put between two points that are not on one horizontal or vertical line.
     */
    public static void makeRightAngle(IBinaryRelationPresentation relation) {
        Pnt2d[] pts = relation.getAllPoints();
        if (pts.length < 2) {
            return;
        }
        List result = new ArrayList();
        result.add(pts[0]);
        for (int i = 1; i < pts.length; i++) {
            Pnt2d prev = (Pnt2d) result.get(result.size() - 1);
            if (prev.x != pts[i].x && prev.y != pts[i].y) {
                result.add(new Pnt2d(pts[i].x, prev.y));
            }
            result.add(pts[i]);
        }
        // the ends follow the source and the target: only the bend points are kept
        relation.setPoints((Pnt2d[]) result.subList(1, result.size() - 1).toArray(new Pnt2d[result.size() - 2]));
        relation.setRightAngleConstraint(true);
    }

    /** Fits the relations among the presentations (placed on the diagram) to their ends. */
    public static void adjustPaths(JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram diagram, Object presentations) {
        java.util.Collection list = presentations instanceof Object[]
                ? java.util.Arrays.asList((Object[]) presentations) : (java.util.Collection) presentations;
        for (java.util.Iterator it = list.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IBinaryRelationPresentation && ((IBinaryRelationPresentation) o).getDiagram() == diagram) {
                adjustPoints((IBinaryRelationPresentation) o);
            }
        }
    }
}
