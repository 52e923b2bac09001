package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.gsn.model.GsnProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lays out a GSN diagram as goal structure trees: every node without a parent (no SupportedBy
 * link leads to it, and it is no context of another node) starts a tree; the nodes a node is
 * supported by are placed in the row below it, centred under it, and the contexts, assumptions
 * and justifications in context of a node sit to its right in the same row. Trees are placed
 * side by side from the top left, and the relation lines are re-routed afterwards.
 */
public class GsnDiagramLayouter {

    private static final double MARGIN = 40.0;

    private static final double HORIZONTAL_GAP = 30.0;

    private static final double VERTICAL_GAP = 50.0;

    private final Map supportedBy = new LinkedHashMap();

    private final Map inContextOf = new LinkedHashMap();

    private final Map widths = new LinkedHashMap();

    /** Lays out the GSN node presentations of the diagram (the caller holds the transaction). */
    public void layout(UDiagram diagram) {
        supportedBy.clear();
        inContextOf.clear();
        widths.clear();
        List nodes = new ArrayList();
        List relations = new ArrayList();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IBinaryRelationPresentation) {
                relations.add(p);
            } else if (p instanceof IRectPresentation && ((IRectPresentation) p).getContainer() == null
                    && GsnProfile.isGsnNodeModel(((IRectPresentation) p).getModel())) {
                nodes.add(p);
            }
        }
        Set children = new HashSet();
        for (Iterator it = relations.iterator(); it.hasNext();) {
            IBinaryRelationPresentation relation = (IBinaryRelationPresentation) it.next();
            Object source = relation.getSourcePresentation();
            Object target = relation.getTargetPresentation();
            if (!nodes.contains(source) || !nodes.contains(target) || source == target) {
                continue;
            }
            if (GsnProfile.isSupportedBy(relation.getModel())) {
                listOf(supportedBy, source).add(target);
                children.add(target);
            } else if (GsnProfile.isInContextOf(relation.getModel())) {
                listOf(inContextOf, source).add(target);
                children.add(target);
            }
        }
        double x = MARGIN;
        Set placed = new HashSet();
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            IRectPresentation root = (IRectPresentation) it.next();
            if (children.contains(root) || placed.contains(root)) {
                continue;
            }
            x += place(root, x, MARGIN, placed, new HashSet()) + HORIZONTAL_GAP;
        }
        // Nodes only reachable through a cycle of links are laid out as trees of their own.
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            IRectPresentation node = (IRectPresentation) it.next();
            if (!placed.contains(node)) {
                x += place(node, x, MARGIN, placed, new HashSet()) + HORIZONTAL_GAP;
            }
        }
        for (Iterator it = relations.iterator(); it.hasNext();) {
            RelationPresentationUtil.adjustPoints((IBinaryRelationPresentation) it.next());
        }
    }

    private static List listOf(Map map, Object key) {
        List list = (List) map.get(key);
        if (list == null) {
            list = new ArrayList();
            map.put(key, list);
        }
        return list;
    }

    /** The width of the node with its contexts beside it. */
    private double rowWidth(IRectPresentation node, Set placed) {
        double width = node.getWidth();
        List contexts = (List) inContextOf.get(node);
        if (contexts != null) {
            for (Iterator it = contexts.iterator(); it.hasNext();) {
                IRectPresentation context = (IRectPresentation) it.next();
                if (!placed.contains(context)) {
                    width += HORIZONTAL_GAP + context.getWidth();
                }
            }
        }
        return width;
    }

    /** The width of the tree under the node (path holds the nodes above it, against cycles). */
    private double treeWidth(IRectPresentation node, Set path) {
        Double known = (Double) widths.get(node);
        if (known != null) {
            return known.doubleValue();
        }
        path.add(node);
        double childrenWidth = 0;
        List supports = (List) supportedBy.get(node);
        if (supports != null) {
            for (Iterator it = supports.iterator(); it.hasNext();) {
                IRectPresentation child = (IRectPresentation) it.next();
                if (path.contains(child)) {
                    continue;
                }
                if (childrenWidth > 0) {
                    childrenWidth += HORIZONTAL_GAP;
                }
                childrenWidth += treeWidth(child, path);
            }
        }
        path.remove(node);
        double width = Math.max(rowWidth(node, new HashSet()), childrenWidth);
        widths.put(node, Double.valueOf(width));
        return width;
    }

    /** Places the tree of the node with its left edge at x and its top at y; returns its width. */
    private double place(IRectPresentation node, double x, double y, Set placed, Set path) {
        double width = treeWidth(node, new HashSet(path));
        double row = rowWidth(node, placed);
        double left = x + (width - row) / 2;
        node.setLocation(new Pnt2d(left, y));
        placed.add(node);
        double rowHeight = node.getHeight();
        double contextX = left + node.getWidth() + HORIZONTAL_GAP;
        List contexts = (List) inContextOf.get(node);
        if (contexts != null) {
            for (Iterator it = contexts.iterator(); it.hasNext();) {
                IRectPresentation context = (IRectPresentation) it.next();
                if (placed.contains(context)) {
                    continue;
                }
                context.setLocation(new Pnt2d(contextX, y));
                placed.add(context);
                contextX += context.getWidth() + HORIZONTAL_GAP;
                rowHeight = Math.max(rowHeight, context.getHeight());
            }
        }
        List supports = (List) supportedBy.get(node);
        if (supports != null) {
            path.add(node);
            double childX = x;
            double childrenWidth = 0;
            List open = new ArrayList();
            for (Iterator it = supports.iterator(); it.hasNext();) {
                IRectPresentation child = (IRectPresentation) it.next();
                if (!placed.contains(child) && !path.contains(child)) {
                    open.add(child);
                    childrenWidth += (childrenWidth > 0 ? HORIZONTAL_GAP : 0) + treeWidth(child, new HashSet(path));
                }
            }
            childX += (width - childrenWidth) / 2;
            for (Iterator it = open.iterator(); it.hasNext();) {
                IRectPresentation child = (IRectPresentation) it.next();
                if (placed.contains(child)) {
                    continue;
                }
                childX += place(child, childX, y + rowHeight + VERTICAL_GAP, placed, path) + HORIZONTAL_GAP;
            }
            path.remove(node);
        }
        return width;
    }
}
