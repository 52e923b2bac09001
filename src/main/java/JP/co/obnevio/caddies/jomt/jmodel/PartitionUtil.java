package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Map;

/**
 * Static helpers for the partitions (swimlanes) of activity diagrams. Lanes are vertical (they run
 * down, side by side) or horizontal; a lane may hold sub lanes (its container is then a lane). The
 * "horizontal" argument of the queries selects the lanes of that direction.
 */
public class PartitionUtil {

    private PartitionUtil() {
    }

    // ---- lanes ----

    /**
     * The lanes of the diagram (both directions), ordered by position. The lane of a top partition
     * (PartitionFactory.createTopPartition) counts only once a lane of its sub partitions is on
     * the diagram: CreateSwimlaneCommand makes the top partition before it asks whether the new
     * lane is the first one (which takes the states already drawn).
     */
    public static List getSwimlanes(UDiagram diagram) {
        List result = new ArrayList();
        List presentations = diagram.getPresentations();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ISwimlanePresentation && !isLoneTopLane((ISwimlanePresentation) o, presentations)) {
                result.add(o);
            }
        }
        return result;
    }

    private static boolean isLoneTopLane(ISwimlanePresentation lane, List presentations) {
        UPartition partition = lane.getPartition();
        if (partition == null || partition.getSuperPartition() != null) {
            return false;
        }
        for (Iterator it = partition.getSubGroup().iterator(); it.hasNext();) {
            for (Iterator p = ((UPartition) it.next()).getPresentations().iterator(); p.hasNext();) {
                if (presentations.contains(p.next())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The lanes of the direction, ordered along the direction across the lanes. */
    public static List getSwimlanes(UDiagram diagram, boolean horizontal) {
        List result = new ArrayList();
        for (Iterator it = getSwimlanes(diagram).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            if (lane.isHorizontal() == horizontal) {
                result.add(lane);
            }
        }
        sortLanes(result, horizontal);
        return result;
    }

    /** Sorts the lanes by their position across the direction. */
    public static void sortLanes(List lanes, final boolean horizontal) {
        Collections.sort(lanes, new Comparator() {
            public int compare(Object a, Object b) {
                ISwimlanePresentation x = (ISwimlanePresentation) a;
                ISwimlanePresentation y = (ISwimlanePresentation) b;
                return horizontal ? Double.compare(x.getMinY(), y.getMinY()) : Double.compare(x.getMinX(), y.getMinX());
            }
        });
    }

    /**
     * The lanes of the direction that are not inside another lane: neither in a lane as their
     * container nor sub lanes of a lane of their super partition on the diagram.
     */
    public static List getRootSwimlanes(UDiagram diagram, boolean horizontal) {
        List lanes = getSwimlanes(diagram, horizontal);
        List result = new ArrayList();
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            UPartition sup = lane.getPartition() == null ? null : lane.getPartition().getSuperPartition();
            if (!(lane.getContainer() instanceof ISwimlanePresentation) && getLaneOf(sup, lanes) == null) {
                result.add(lane);
            }
        }
        return result;
    }

    /** The lane of the list that shows the partition, or null. */
    private static ISwimlanePresentation getLaneOf(UPartition partition, List lanes) {
        if (partition != null) {
            for (Iterator it = partition.getPresentations().iterator(); it.hasNext();) {
                Object o = it.next();
                if (lanes.contains(o)) {
                    return (ISwimlanePresentation) o;
                }
            }
        }
        return null;
    }

    /** The lanes of the list that show the sub partitions of the lane's partition, in their order. */
    private static List getSubPartitionLanes(ISwimlanePresentation lane, List lanes) {
        List result = new ArrayList();
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            ISwimlanePresentation sub = (ISwimlanePresentation) it.next();
            if (sub != lane && sub.getPartition() != null && lane.getPartition() != null
                    && sub.getPartition().getSuperPartition() == lane.getPartition()) {
                result.add(sub);
            }
        }
        return result;
    }

    /** The lanes of the direction that hold no sub lanes. */
    public static List getLastSwimlanes(UDiagram diagram, boolean horizontal) {
        List result = new ArrayList();
        for (Iterator it = getSwimlanes(diagram, horizontal).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            if (getSubLanes(lane).isEmpty()) {
                result.add(lane);
            }
        }
        return result;
    }

    private static List getSubLanes(ISwimlanePresentation lane) {
        List result = new ArrayList();
        for (Iterator it = lane.getAllSubElements().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ISwimlanePresentation) {
                result.add(o);
            }
        }
        return result;
    }

    public static int countSwimlanes(UDiagram diagram, boolean horizontal) {
        return getLastSwimlanes(diagram, horizontal).size();
    }

    /**
     * The innermost lane of the direction that holds the point; else the innermost lane whose
     * width across the direction holds it (a point beyond the end of the lanes, as
     * CreateSwimlaneCommand.placeLaneNextTo and MoveStateCommand expect); else, for a point past
     * the last lane across the direction, the innermost last lane (CreateSwimlaneMode and
     * placeLaneNextTo put a new lane after it); before the first lane, the innermost first lane
     * (placeLaneNextTo puts a new lane before it); else null. placeLaneNextTo takes null for "no
     * lane of the direction yet".
     */
    public static ISwimlanePresentation getSwimlaneAt(UDiagram diagram, Pnt2d p, boolean horizontal) {
        List lanes = getSwimlanes(diagram, horizontal);
        ISwimlanePresentation result = null;
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            if (lane.getRect().contains(p)) {
                result = inner(lane, result);
            }
        }
        if (result != null || lanes.isEmpty()) {
            return result;
        }
        double across = horizontal ? p.y : p.x;
        double start = Double.POSITIVE_INFINITY;
        double end = Double.NEGATIVE_INFINITY;
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            double from = horizontal ? lane.getMinY() : lane.getMinX();
            double to = horizontal ? lane.getMaxY() : lane.getMaxX();
            if (from <= across && across <= to) {
                result = inner(lane, result);
            }
            start = Math.min(start, from);
            end = Math.max(end, to);
        }
        if (result != null || (start <= across && across <= end)) {
            return result;
        }
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            if (across < start ? (horizontal ? lane.getMinY() : lane.getMinX()) == start
                    : (horizontal ? lane.getMaxY() : lane.getMaxX()) == end) {
                result = inner(lane, result);
            }
        }
        return result;
    }

    /** The inner of the two lanes (the smaller; of two alike, the nested one). */
    private static ISwimlanePresentation inner(ISwimlanePresentation lane, ISwimlanePresentation result) {
        if (result == null) {
            return lane;
        }
        double area = lane.getWidth() * lane.getHeight();
        double resultArea = result.getWidth() * result.getHeight();
        // a lane as large as its parent lane (a single sub lane) is still the inner one
        return area < resultArea || (area == resultArea && isNestedIn(lane, result)) ? lane : result;
    }

    /** Whether the lane lies in the outer lane: its partition is a sub partition of the outer one's. */
    private static boolean isNestedIn(ISwimlanePresentation lane, ISwimlanePresentation outer) {
        for (ISwimlanePresentation p = getParentLane(lane); p != null; p = getParentLane(p)) {
            if (p == outer) {
                return true;
            }
        }
        UPartition outerPartition = outer.getPartition();
        for (UPartition p = lane.getPartition() == null ? null : lane.getPartition().getSuperPartition();
                p != null && outerPartition != null; p = p.getSuperPartition()) {
            if (p == outerPartition) {
                return true;
            }
        }
        return false;
    }

    public static ISwimlanePresentation getParentLane(ISwimlanePresentation lane) {
        return lane.getContainer() instanceof ISwimlanePresentation ? (ISwimlanePresentation) lane.getContainer() : null;
    }

    public static ISwimlanePresentation getTopLane(ISwimlanePresentation lane) {
        ISwimlanePresentation top = lane;
        while (getParentLane(top) != null) {
            top = getParentLane(top);
        }
        return top;
    }

    /** Whether the lane lies inside another lane. */
    public static boolean hasTopPartition(UDiagram diagram, ISwimlanePresentation lane) {
        return getParentLane(lane) != null;
    }

    /** Whether the partition has no super partition. */
    public static boolean isTopPartition(UPartition partition) {
        for (Iterator it = partition.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ISwimlanePresentation && getParentLane((ISwimlanePresentation) o) != null) {
                return false;
            }
        }
        return true;
    }

    /** The span of the lane with the spans of its sub lanes (the larger of the two). */
    public static double getNestedSpan(ISwimlanePresentation lane) {
        double sub = 0.0;
        for (Iterator it = getSubLanes(lane).iterator(); it.hasNext();) {
            sub += getNestedSpan((ISwimlanePresentation) it.next());
        }
        return Math.max(lane.getSpan(), sub);
    }

    /** The distance across the direction from the start of the first lane to the start of the second. */
    public static double getDistance(ISwimlanePresentation from, ISwimlanePresentation to) {
        return from.isHorizontal() ? to.getMinY() - from.getMinY() : to.getMinX() - from.getMinX();
    }

    // ---- partitions ----

    /** The partitions shown by the lanes of the diagram. */
    public static List getPartitions(UDiagram diagram) {
        List result = new ArrayList();
        for (Iterator it = getSwimlanes(diagram).iterator(); it.hasNext();) {
            UPartition p = ((ISwimlanePresentation) it.next()).getPartition();
            if (p != null && !result.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    /** The lanes of the direction that show a partition (what the Align commands group by). */
    public static List getPartitions(UDiagram diagram, boolean horizontal) {
        List result = new ArrayList();
        for (Iterator it = getSwimlanes(diagram, horizontal).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            if (lane.getPartition() != null) {
                result.add(lane);
            }
        }
        return result;
    }

    /** The innermost partition of the direction that holds the element, or null. */
    public static UPartition getPartition(UDiagram diagram, UModelElement element, boolean horizontal) {
        UPartition result = null;
        for (Iterator it = getSwimlanes(diagram, horizontal).iterator(); it.hasNext();) {
            UPartition p = ((ISwimlanePresentation) it.next()).getPartition();
            if (p != null && p.getContents().contains(element)) {
                result = p;
            }
        }
        return result;
    }

    // ---- bounds ----

    /** The rectangle the lanes take, or null when there are none. */
    public static Rectangle2d getSwimlaneFrame(UDiagram diagram) {
        Rectangle2d r = null;
        for (Iterator it = getSwimlanes(diagram).iterator(); it.hasNext();) {
            Rectangle2d lr = ((ISwimlanePresentation) it.next()).getRect();
            if (r == null) {
                r = new Rectangle2d(lr);
            } else {
                r.add(lr);
            }
        }
        return r;
    }

    public static double getLeftBound(UDiagram diagram) {
        Rectangle2d r = getSwimlaneFrame(diagram);
        return r == null ? 0.0 : r.x;
    }

    public static double getTopBound(UDiagram diagram) {
        Rectangle2d r = getSwimlaneFrame(diagram);
        return r == null ? 0.0 : r.y;
    }

    /** Height of the name blocks at the top of the vertical lanes. */
    public static double getTopHeaderHeight(UDiagram diagram) {
        double h = 0.0;
        for (Iterator it = getSwimlanes(diagram, false).iterator(); it.hasNext();) {
            h = Math.max(h, ((ISwimlanePresentation) it.next()).getNameBlockHeight());
        }
        return h;
    }

    /** Width of the name blocks at the left of the horizontal lanes. */
    public static double getLeftHeaderWidth(UDiagram diagram) {
        double w = 0.0;
        for (Iterator it = getSwimlanes(diagram, true).iterator(); it.hasNext();) {
            w = Math.max(w, ((ISwimlanePresentation) it.next()).getNameBlockHeight());
        }
        return w;
    }

    /** The length of the longest lane of the direction. */
    public static double getTotalLength(UDiagram diagram, boolean horizontal) {
        double length = 0.0;
        for (Iterator it = getSwimlanes(diagram, horizontal).iterator(); it.hasNext();) {
            length = Math.max(length, ((ISwimlanePresentation) it.next()).getLength());
        }
        return length;
    }

    /** Whether the point may take a node: outside the lanes' frame, or inside a lane. */
    public static boolean isValidLocation(Pnt2d p, UDiagram diagram) {
        Rectangle2d frame = getSwimlaneFrame(diagram);
        if (frame == null || !frame.contains(p)) {
            return true;
        }
        return getSwimlaneAt(diagram, p, false) != null || getSwimlaneAt(diagram, p, true) != null;
    }

    /** Whether the presentations all lie in the same lane (of each direction). */
    public static boolean isInSameSwimlane(List presentations, UDiagram diagram) {
        ISwimlanePresentation v = null;
        ISwimlanePresentation h = null;
        boolean first = true;
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IJomtPresentation)) {
                continue;
            }
            Pnt2d p = ((IJomtPresentation) o).getLocation();
            ISwimlanePresentation lv = getSwimlaneAt(diagram, p, false);
            ISwimlanePresentation lh = getSwimlaneAt(diagram, p, true);
            if (first) {
                v = lv;
                h = lh;
                first = false;
            } else if (v != lv || h != lh) {
                return false;
            }
        }
        return true;
    }

    /** Whether any of the presentations crosses the border between two lanes of the direction. */
    public static boolean isOnBoundary(List presentations, UDiagram diagram, boolean horizontal) {
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IRectPresentation) || o instanceof ISwimlanePresentation) {
                continue;
            }
            Rectangle2d r = ((IRectPresentation) o).getRect();
            ISwimlanePresentation a = getSwimlaneAt(diagram, new Pnt2d(r.x, r.y), horizontal);
            ISwimlanePresentation b = getSwimlaneAt(diagram, new Pnt2d(r.getMaxX(), r.getMaxY()), horizontal);
            if (a != b) {
                return true;
            }
        }
        return false;
    }

    /** Whether the presentation may be moved by itself (it is no lane). */
    public static boolean isMovable(IUPresentation p) {
        return !(p instanceof ISwimlanePresentation);
    }

    // ---- layout ----

    /**
     * Lines up the root lanes of the direction one after another, from the first one, and in each
     * lane its sub lanes one after another from its start (a lane with sub lanes spans them; a
     * lane moves with its sub lanes and the presentations of its contents). The sub lanes of a
     * lane are linked as neighbours in that order (a deleted lane leaves a gap and stale links).
     */
    public static void arrangeLanes(UActivityDiagram diagram, boolean horizontal) {
        List all = getSwimlanes(diagram, horizontal);
        List lanes = getRootSwimlanes(diagram, horizontal);
        if (lanes.isEmpty()) {
            return;
        }
        ISwimlanePresentation first = (ISwimlanePresentation) lanes.get(0);
        double pos = horizontal ? first.getMinY() : first.getMinX();
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            pos += arrangeLane(diagram, (ISwimlanePresentation) it.next(), pos, all);
        }
    }

    /** Puts the lane at the position across its direction and lines up its sub lanes; its span. */
    private static double arrangeLane(UDiagram diagram, ISwimlanePresentation lane, double pos, List all) {
        boolean horizontal = lane.isHorizontal();
        double cur = horizontal ? lane.getMinY() : lane.getMinX();
        if (cur != pos && lane.getPartition() == null) {
            lane.setLocation(horizontal ? new Pnt2d(lane.getMinX(), pos) : new Pnt2d(pos, lane.getMinY()));
        } else if (cur != pos) {
            movePartitionLanes(diagram, Collections.singletonList(lane),
                horizontal ? new Vec2d(0.0, pos - cur) : new Vec2d(pos - cur, 0.0));
        }
        List subs = getSubPartitionLanes(lane, all);
        if (subs.isEmpty()) {
            return lane.getSpan();
        }
        double end = pos;
        ISwimlanePresentation previous = null;
        for (Iterator it = subs.iterator(); it.hasNext();) {
            ISwimlanePresentation sub = (ISwimlanePresentation) it.next();
            if (sub.getPreviousLane() != previous) {
                sub.setPreviousLane(previous);
            }
            if (previous != null && previous.getNextLane() != sub) {
                previous.setNextLane(sub);
            }
            end += arrangeLane(diagram, sub, end, all);
            previous = sub;
        }
        if (previous.getNextLane() != null) {
            previous.setNextLane(null);
        }
        if (lane.getSpan() != end - pos) {
            lane.setSpan(end - pos);
        }
        return end - pos;
    }

    /**
     * Lets the lanes of the direction end at the same line (the root lanes at least the given
     * length long); a sub lane starts below the name block of its parent lane, so it is shorter.
     */
    public static void adjustLaneLengths(UActivityDiagram diagram, double length, boolean horizontal) {
        List lanes = getSwimlanes(diagram, horizontal);
        List roots = getRootSwimlanes(diagram, horizontal);
        double end = Double.NEGATIVE_INFINITY;
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            double start = horizontal ? lane.getMinX() : lane.getMinY();
            end = Math.max(end, start + Math.max(lane.getLength(), roots.contains(lane) ? length : 0.0));
        }
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            double total = end - (horizontal ? lane.getMinX() : lane.getMinY());
            if (lane.getLength() != total) {
                lane.setLength(total);
            }
        }
    }

    /** Gives the lanes of the direction at least the span, and lines them up again. */
    public static void adjustLaneSpans(UActivityDiagram diagram, double span, boolean horizontal, boolean arrange) {
        for (Iterator it = getSwimlanes(diagram, horizontal).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            if (lane.getSpan() < span) {
                lane.setSpan(span);
            }
        }
        if (arrange) {
            arrangeLanes(diagram, horizontal);
        }
    }

    /**
     * Moves what lies in the lane (the presentations of its partition's contents, the lanes of its
     * sub partitions and theirs) by the vector, and what lies in the lanes from the one to the
     * other (along their next lanes) by the second vector; the lanes themselves are moved by the
     * caller (MoveSwimlaneCommand).
     */
    public static void moveLaneContents(ISwimlanePresentation lane, Vec2d vec, ISwimlanePresentation from,
            ISwimlanePresentation to, Vec2d neighbourVec) {
        List moved = new ArrayList(Collections.singletonList(lane));
        movePartitionLanes(lane.getDiagram(), moved, vec, new ArrayList(moved));
        List neighbours = new ArrayList();
        for (ISwimlanePresentation l = from; l != null && l != lane && !neighbours.contains(l); l = l.getNextLane()) {
            neighbours.add(l);
            if (l == to) {
                break;
            }
        }
        if (neighbourVec != null) {
            movePartitionLanes(lane.getDiagram(), neighbours, neighbourVec, new ArrayList(neighbours));
        }
    }

    /** Puts the presentations of the diagram into the lanes that hold them. */
    public static void updateSwimlanes(UDiagram diagram) {
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IRectPresentation && !(o instanceof ISwimlanePresentation)) {
                IRectPresentation r = (IRectPresentation) o;
                ISwimlanePresentation lane = getSwimlaneAt(diagram, new Pnt2d(r.getCenterX(), r.getCenterY()), false);
                if (lane == null) {
                    lane = getSwimlaneAt(diagram, new Pnt2d(r.getCenterX(), r.getCenterY()), true);
                }
                if (lane != null && r.getContainer() != lane && !(r.getContainer() instanceof ContainerPresentation && !(r.getContainer() instanceof ISwimlanePresentation))) {
                    if (r.getContainer() instanceof ContainerPresentation) {
                        ((ContainerPresentation) r.getContainer()).removeSubElement(r);
                    }
                    r.setContainer(lane);
                    lane.addSubElement(r);
                }
            }
        }
    }

    /** The lanes of the direction grouped by their nesting level (Integer level, roots 0 first). */
    public static Map groupByLayer(ISwimlanePresentation[] lanes, boolean horizontal) {
        Map layers = new TreeMap();
        for (int i = 0; i < lanes.length; i++) {
            if (lanes[i].isHorizontal() != horizontal) {
                continue;
            }
            int level = 0;
            for (ISwimlanePresentation p = getParentLane(lanes[i]); p != null; p = getParentLane(p)) {
                level++;
            }
            Integer key = Integer.valueOf(level);
            List layer = (List) layers.get(key);
            if (layer == null) {
                layer = new ArrayList();
                layers.put(key, layer);
            }
            layer.add(lanes[i]);
        }
        return layers;
    }

    /** The partition of the first root lane of the direction, or null. */
    public static UPartition getTopPartition(UDiagram diagram, boolean horizontal) {
        List lanes = getRootSwimlanes(diagram, horizontal);
        return lanes.isEmpty() ? null : ((ISwimlanePresentation) lanes.get(0)).getPartition();
    }

    /** The partition of the last root lane of the direction, or null. */
    public static UPartition getEndPartition(UDiagram diagram, boolean horizontal) {
        List lanes = getRootSwimlanes(diagram, horizontal);
        return lanes.isEmpty() ? null : ((ISwimlanePresentation) lanes.get(lanes.size() - 1)).getPartition();
    }

    /** Where the lanes of the direction start across the direction. */
    public static double getPartitionOffset(UDiagram diagram, boolean horizontal) {
        return horizontal ? getTopBound(diagram) : getLeftBound(diagram);
    }

    /**
     * The length of the head of the lane: its name block before its body (CreateSwimlaneMode: the
     * head band; PasteCommand: where pasted states go). A sub lane lies below the name block of
     * its parent lane, so the name blocks of its super partitions are not in its head.
     */
    public static double getLaneOffset(UDiagram diagram, ISwimlanePresentation lane) {
        return getWidthOrLength(diagram, lane);
    }

    /** The width of the name block of the lane (its height for vertical lanes). */
    public static double getNameBlockWidth(UDiagram diagram, ISwimlanePresentation lane) {
        return lane.getNameBlockHeight();
    }

    /**
     * The length of the name block of the lane along its direction (its width for horizontal
     * lanes): CreateSwimlaneCommand.placeLaneNextTo puts a lane clicked in the body of a lane
     * below that name block, as a sub lane taking its contents.
     */
    public static double getWidthOrLength(UDiagram diagram, ISwimlanePresentation lane) {
        return lane.getMyNameBlockHeight();
    }

    /** The lane that takes nodes dropped on the lane: its first innermost sub lane, or itself. */
    public static ISwimlanePresentation getTargetSwimlane(ISwimlanePresentation lane) {
        List subs = getSubLanes(lane);
        sortLanes(subs, lane.isHorizontal());
        return subs.isEmpty() ? lane : getTargetSwimlane((ISwimlanePresentation) subs.get(0));
    }

    /** The vector that moves the presentations so that they lie inside the bounds. */
    public static Vec2d getOffset(Rectangle2d bounds, List presentations) {
        Rectangle2d r = null;
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IJomtPresentation) {
                Rectangle2d b = ((IJomtPresentation) o).getBoundsRect();
                if (r == null) {
                    r = new Rectangle2d(b);
                } else {
                    r.add(b);
                }
            }
        }
        if (r == null) {
            return new Vec2d(0.0, 0.0);
        }
        double dx = r.x < bounds.x ? bounds.x - r.x : Math.min(0.0, bounds.getMaxX() - r.getMaxX());
        double dy = r.y < bounds.y ? bounds.y - r.y : Math.min(0.0, bounds.getMaxY() - r.getMaxY());
        return new Vec2d(dx, dy);
    }

    /** Whether the bottom line of the lanes may not be dragged ("swimlane.bottom_line.locked" style). */
    public static boolean isBottomLineLocked(UDiagram diagram) {
        return "true".equals(diagram.getStyleMapFromKey("swimlane.bottom_line.locked"));
    }

    /** Makes the lanes of the list sub lanes of the lane. */
    public static void attachChildLanes(UDiagram diagram, ISwimlanePresentation lane, List lanes) {
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ISwimlanePresentation && o != lane) {
                ISwimlanePresentation sub = (ISwimlanePresentation) o;
                sub.setContainer(lane);
                lane.addSubElement(sub);
            }
        }
    }

    /**
     * Grows the lane so that it covers the lanes of the list, and makes room for it: the lanes
     * after it (a new lane placed before or between lanes) move to its end, the lanes of its super
     * partitions grow to hold it, and the lanes of its direction end together.
     */
    public static void resizeLanes(UDiagram diagram, ISwimlanePresentation lane, List lanes) {
        Rectangle2d r = lane.getRect();
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IRectPresentation) {
                r.add(((IRectPresentation) o).getRect());
            }
        }
        lane.setLocation(new Pnt2d(r.x, r.y));
        lane.setSize(r.width, r.height);
        moveNextLanesToEnd(diagram, lane);
        // the lanes of its super partitions on the diagram grow to hold it
        UPartition sup = lane.getPartition() == null ? null : lane.getPartition().getSuperPartition();
        for (; sup != null; sup = sup.getSuperPartition()) {
            for (Iterator it = sup.getPresentations().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof ISwimlanePresentation && diagram.getPresentations().contains(o)) {
                    ISwimlanePresentation outer = (ISwimlanePresentation) o;
                    // the lane of a top partition is the frame of its lanes: it fits them; the
                    // others grow to hold theirs and push the lanes after them
                    Rectangle2d u = subLanesRect(diagram, sup, sup.getSuperPartition() == null ? r : outer.getRect());
                    u.add(r);
                    if (!u.equals(outer.getRect())) {
                        outer.setLocation(new Pnt2d(u.x, u.y));
                        outer.setSize(u.width, u.height);
                        moveNextLanesToEnd(diagram, outer);
                    }
                }
            }
        }
        // a sub lane starts below its parent's name block: the lanes end together again
        adjustLaneLengths((UActivityDiagram) diagram, 0.0, lane.isHorizontal());
    }

    /**
     * Moves the lanes that follow the lane under the same super partition, with their sub lanes
     * and the presentations of their partitions' contents, so that they start where it ends, if
     * it overlaps them.
     */
    private static void moveNextLanesToEnd(UDiagram diagram, ISwimlanePresentation lane) {
        UPartition sup = lane.getPartition() == null ? null : lane.getPartition().getSuperPartition();
        ISwimlanePresentation next = lane.getNextLane();
        if (next == null || next == lane || next.getPartition() == null || next.getPartition().getSuperPartition() != sup) {
            return;
        }
        double overlap = lane.isHorizontal() ? lane.getMaxY() - next.getMinY() : lane.getMaxX() - next.getMinX();
        if (overlap <= 0) {
            return;
        }
        Vec2d vec = lane.isHorizontal() ? new Vec2d(0.0, overlap) : new Vec2d(overlap, 0.0);
        List moved = new ArrayList();
        for (ISwimlanePresentation p = next; p != null && p != lane && !moved.contains(p)
                && p.getPartition() != null && p.getPartition().getSuperPartition() == sup; p = p.getNextLane()) {
            moved.add(p);
        }
        movePartitionLanes(diagram, moved, vec);
    }

    /**
     * Moves the lanes with the lanes of their sub partitions and the presentations of the contents
     * of those partitions on the diagram, each once; a pin is left to its action, which takes it
     * along (LabelPresentation.move).
     */
    private static void movePartitionLanes(UDiagram diagram, List lanes, Vec2d vec) {
        movePartitionLanes(diagram, lanes, vec, new ArrayList());
    }

    /** As above; the presentations in done are left where they are. */
    private static void movePartitionLanes(UDiagram diagram, List lanes, Vec2d vec, List done) {
        List partitions = new ArrayList();
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            UPartition partition = ((ISwimlanePresentation) it.next()).getPartition();
            if (partition != null) {
                addWithSubPartitions(partition, partitions);
            }
        }
        for (Iterator it = partitions.iterator(); it.hasNext();) {
            UPartition partition = (UPartition) it.next();
            List ps = new ArrayList(partition.getPresentations());
            for (Iterator c = partition.getContents().iterator(); c.hasNext();) {
                ps.addAll(((UModelElement) c.next()).getPresentations());
            }
            for (Iterator pi = ps.iterator(); pi.hasNext();) {
                Object o = pi.next();
                if (o instanceof IJomtPresentation && !(o instanceof IPinPresentation) && !done.contains(o)
                        && diagram.getPresentations().contains(o)) {
                    done.add(o);
                    ((IJomtPresentation) o).move(vec);
                }
            }
        }
    }

    private static void addWithSubPartitions(UPartition partition, List result) {
        result.add(partition);
        for (Iterator it = partition.getSubGroup().iterator(); it.hasNext();) {
            addWithSubPartitions((UPartition) it.next(), result);
        }
    }

    /** The rectangle around the lanes of the sub partitions of the partition (starting from r). */
    private static Rectangle2d subLanesRect(UDiagram diagram, UPartition partition, Rectangle2d r) {
        Rectangle2d u = new Rectangle2d(r);
        for (Iterator it = partition.getSubGroup().iterator(); it.hasNext();) {
            for (Iterator p = ((UPartition) it.next()).getPresentations().iterator(); p.hasNext();) {
                Object o = p.next();
                if (o instanceof ISwimlanePresentation && diagram.getPresentations().contains(o)) {
                    u.add(((ISwimlanePresentation) o).getRect());
                }
            }
        }
        return u;
    }

    /** Lines up the lanes of both directions and gives them equal lengths. */
    public static void layoutPartitions(UActivityDiagram diagram) {
        arrangeLanes(diagram, false);
        arrangeLanes(diagram, true);
        adjustLaneLengths(diagram, 0.0, false);
        adjustLaneLengths(diagram, 0.0, true);
    }

    /** Lays the lanes out again keeping the given nesting levels of vertical and horizontal lanes. */
    public static void relayoutPartitions(UActivityDiagram diagram, int verticalLevels, int horizontalLevels) {
        layoutPartitions(diagram);
        updateSwimlanes(diagram);
    }

    /** Restores the lanes after a change of the nesting levels: lays them out again. */
    public static void restoreMaxLevels(UActivityDiagram diagram, int verticalLevels, int horizontalLevels) {
        relayoutPartitions(diagram, verticalLevels, horizontalLevels);
    }

    /**
     * Moves the lanes (with their contents) back to where they started on the left and the top
     * (getPartitionOffset before a change: DeleteFromModelCommand).
     */
    public static void restoreOffsets(UActivityDiagram diagram, double left, double top) {
        if (getSwimlaneFrame(diagram) == null) {
            return;
        }
        double dx = left - getLeftBound(diagram);
        double dy = top - getTopBound(diagram);
        if (dx == 0.0 && dy == 0.0) {
            return;
        }
        List roots = new ArrayList(getRootSwimlanes(diagram, false));
        roots.addAll(getRootSwimlanes(diagram, true));
        movePartitionLanes(diagram, roots, new Vec2d(dx, dy));
    }

    /** Links the lanes of each direction to their neighbours before a change of the lanes. */
    public static void preparePartitions(UDiagram diagram) {
        linkLanes(getSwimlanes(diagram, false));
        linkLanes(getSwimlanes(diagram, true));
    }

    /** Links the lanes again after a change of the lanes and puts the nodes into them. */
    public static void resetPartitions(UDiagram diagram) {
        preparePartitions(diagram);
        updateSwimlanes(diagram);
    }

    private static void linkLanes(List lanes) {
        for (int i = 0; i < lanes.size(); i++) {
            ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
            ISwimlanePresentation prev = i > 0 ? (ISwimlanePresentation) lanes.get(i - 1) : null;
            ISwimlanePresentation next = i + 1 < lanes.size() ? (ISwimlanePresentation) lanes.get(i + 1) : null;
            if (lane.getPreviousLane() != prev) {
                lane.setPreviousLane(prev);
            }
            if (lane.getNextLane() != next) {
                lane.setNextLane(next);
            }
        }
    }

    /** Fits the lanes of the direction of the lane to each other after the lane changed. */
    public static void adjustSwimlanes(UActivityDiagram diagram, ISwimlanePresentation lane) {
        arrangeLanes(diagram, lane.isHorizontal());
        adjustLaneLengths(diagram, lane.getLength(), lane.isHorizontal());
    }
}
