package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the composite state of a state chart or activity diagram that takes a new or moved vertex:
 * the innermost composite state whose presentation holds the point (the region of it that holds
 * the point, when it has regions), else the top state of the diagram's state machine.
 */
public class CompositeStateFactory {

    /** How far outside its border a point still counts as on a composite state (entry/exit points). */
    private static final double BORDER_TOLERANCE = 8.0;

    private CompositeStateFactory() {
    }

    /** The top state of the state machine (or activity graph) of the diagram, or null. */
    public static UCompositeState getTop(UDiagram diagram) {
        if (diagram instanceof UStateChartDiagram && ((UStateChartDiagram) diagram).getStateMachine() != null) {
            return (UCompositeState) ((UStateChartDiagram) diagram).getStateMachine().getTop();
        }
        if (diagram instanceof UActivityDiagram && ((UActivityDiagram) diagram).getActivityGraph() != null) {
            return (UCompositeState) ((UActivityDiagram) diagram).getActivityGraph().getTop();
        }
        return null;
    }

    public static UCompositeState findCompositeState(UDiagram diagram, Pnt2d point) {
        return findCompositeState(diagram, point, null, false, true);
    }

    /** With onBorder, points just outside the border of a state count as on it. */
    public static UCompositeState findCompositeState(UDiagram diagram, Pnt2d point, boolean onBorder) {
        return findCompositeState(diagram, point, null, onBorder, true);
    }

    /** The presentations of the list (the ones being moved) are not taken as containers. */
    public static UCompositeState findCompositeState(UDiagram diagram, List excluded, Pnt2d point) {
        return findCompositeState(diagram, point, excluded, false, true);
    }

    /** The presentation given (the one being placed) is not taken as a container. */
    public static UCompositeState findCompositeState(UDiagram diagram, Pnt2d point, IUPresentation excluded,
            boolean onBorder) {
        List list = new ArrayList();
        if (excluded != null) {
            list.add(excluded);
        }
        return findCompositeState(diagram, point, list, onBorder, true);
    }

    /**
     * The innermost composite state whose presentation holds the point; the top state when none
     * does and withTop is set, else null.
     */
    public static UCompositeState findCompositeState(UDiagram diagram, Pnt2d point, List excluded,
            boolean onBorder, boolean withTop) {
        ICompositeStatePresentation best = null;
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof ICompositeStatePresentation) || excluded != null && excluded.contains(o)) {
                continue;
            }
            ICompositeStatePresentation cp = (ICompositeStatePresentation) o;
            Rectangle2d r = cp.getRect();
            if (onBorder) {
                r = new Rectangle2d(r.x - BORDER_TOLERANCE, r.y - BORDER_TOLERANCE,
                        r.width + BORDER_TOLERANCE * 2, r.height + BORDER_TOLERANCE * 2);
            }
            if (r.contains(point) && cp.getCompositeState() != null
                    && (best == null || cp.getWidth() * cp.getHeight() < best.getWidth() * best.getHeight())) {
                best = cp;
            }
        }
        if (best != null) {
            return onBorder ? best.getCompositeState() : getRegion(best, point);
        }
        return withTop ? getTop(diagram) : null;
    }

    /**
     * The region of the composite state that holds the point (its regions are its composite
     * substates, in the order of the dividers), or the composite state when it has no regions.
     */
    private static UCompositeState getRegion(ICompositeStatePresentation cp, Pnt2d point) {
        UCompositeState state = cp.getCompositeState();
        if (!state.isOrthogonal()) {
            return state;
        }
        List regions = new ArrayList();
        for (Iterator it = state.getSubvertexes().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UCompositeState) {
                regions.add(o);
            }
        }
        boolean stacked = cp.getHorizontalRegionSize() > 1;
        double[] offsets = stacked ? cp.getHorizontalRegionOffsets() : cp.getVerticalRegionOffsets();
        double at = stacked ? point.y - cp.getRect().y : point.x - cp.getRect().x;
        int index = 0;
        while (index < offsets.length && at >= offsets[index]) {
            index++;
        }
        return index < regions.size() ? (UCompositeState) regions.get(index) : state;
    }

    /** The innermost submachine state whose presentation holds the point, or null. */
    public static USubmachineState findSubmachineState(UDiagram diagram, List excluded, Pnt2d point) {
        USubmachineState best = null;
        double bestArea = Double.MAX_VALUE;
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ISubmachineStatePresentation && (excluded == null || !excluded.contains(o))) {
                ISubmachineStatePresentation sp = (ISubmachineStatePresentation) o;
                double area = sp.getWidth() * sp.getHeight();
                if (sp.getRect().contains(point) && sp.getSubmachineState() != null && area < bestArea) {
                    best = sp.getSubmachineState();
                    bestArea = area;
                }
            }
        }
        return best;
    }

    /** The models of the presentations, each once. */
    public static List collectModelElements(List presentations) {
        List result = new ArrayList();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IUPresentation && ((IUPresentation) o).getModel() != null
                    && !result.contains(((IUPresentation) o).getModel())) {
                result.add(((IUPresentation) o).getModel());
            }
        }
        return result;
    }
}
