package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lays out presentations in layers: the boxes (rectangle presentations) are nodes and the
 * relations between two of them are edges. A generalization puts its parent above its child,
 * another relation puts its target below its source. Each layer is a row, left to right, with
 * fixed gaps; the whole keeps the top left corner the boxes had. Use: prepare(), layout(),
 * finish() (which moves the boxes; run inside a transaction).
 */
public class AutoLayouter {

    private static final double H_GAP = 40;

    private static final double V_GAP = 60;

    private final List presentations;

    private final List nodes = new ArrayList();

    /** Edges as pairs {upper, lower} of node indices. */
    private final List edges = new ArrayList();

    private final Map layerOf = new HashMap();

    private final Map newLocations = new HashMap();

    private double originX;

    private double originY;

    public AutoLayouter(List presentations) {
        this.presentations = presentations == null ? new ArrayList() : presentations;
    }

    /** Collects the boxes and the relations between them. */
    public void prepare() {
        nodes.clear();
        edges.clear();
        originX = Double.MAX_VALUE;
        originY = Double.MAX_VALUE;
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IRectPresentation && !(o instanceof IBinaryRelationPresentation)) {
                IRectPresentation r = (IRectPresentation) o;
                nodes.add(r);
                originX = Math.min(originX, r.getMinX());
                originY = Math.min(originY, r.getMinY());
            }
        }
        if (nodes.isEmpty()) {
            originX = 0;
            originY = 0;
        }
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IBinaryRelationPresentation)) {
                continue;
            }
            IBinaryRelationPresentation r = (IBinaryRelationPresentation) o;
            int source = nodes.indexOf(r.getSourcePresentation());
            int target = nodes.indexOf(r.getTargetPresentation());
            if (source < 0 || target < 0 || source == target) {
                continue;
            }
            if (r instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation g = (IGeneralizationPresentation) r;
                int upper = nodes.indexOf(g.getSuperPresentation());
                int lower = nodes.indexOf(g.getSubPresentation());
                if (upper >= 0 && lower >= 0 && upper != lower) {
                    edges.add(new int[] {upper, lower});
                }
            } else {
                edges.add(new int[] {source, target});
            }
        }
    }

    /** Gives each box a layer (longest path from the top, cycles broken) and a new location. */
    public void layout() {
        int n = nodes.size();
        int[] layer = new int[n];
        // Longest-path layering by relaxation; at most n rounds, so cycles end.
        for (int round = 0; round < n; round++) {
            boolean changed = false;
            for (Iterator it = edges.iterator(); it.hasNext();) {
                int[] e = (int[]) it.next();
                if (layer[e[1]] < layer[e[0]] + 1 && layer[e[0]] + 1 < n) {
                    layer[e[1]] = layer[e[0]] + 1;
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        int maxLayer = 0;
        for (int i = 0; i < n; i++) {
            layerOf.put(nodes.get(i), Integer.valueOf(layer[i]));
            maxLayer = Math.max(maxLayer, layer[i]);
        }
        double y = originY;
        for (int l = 0; l <= maxLayer; l++) {
            double x = originX;
            double rowHeight = 0;
            for (int i = 0; i < n; i++) {
                if (layer[i] != l) {
                    continue;
                }
                IRectPresentation r = (IRectPresentation) nodes.get(i);
                newLocations.put(r, new Pnt2d(x, y));
                x += r.getWidth() + H_GAP;
                rowHeight = Math.max(rowHeight, r.getHeight());
            }
            if (rowHeight > 0) {
                y += rowHeight + V_GAP;
            }
        }
    }

    /** Moves the boxes to their new locations. */
    public void finish() {
        for (Iterator it = newLocations.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            IRectPresentation r = (IRectPresentation) e.getKey();
            EntityStore.markModified((IUPresentation) r);
            r.setLocation((Pnt2d) e.getValue());
        }
        newLocations.clear();
    }
}
