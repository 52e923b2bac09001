package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

import java.util.Iterator;

/**
 * Static helpers for the presentations of composite states and their regions.
 */
public class StateVertexUtil {

    private StateVertexUtil() {
    }

    /**
     * The first presentation of the composite state (for a region without one of its own, the one
     * of the state it divides), or null.
     */
    public static ICompositeStatePresentation getCompositeStatePresentation(UCompositeState state) {
        if (state == null) {
            return null;
        }
        for (Iterator it = state.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ICompositeStatePresentation) {
                return (ICompositeStatePresentation) o;
            }
        }
        return isConcurrent(state.getContainer()) ? getCompositeStatePresentation(state.getContainer()) : null;
    }

    /** Whether the composite state has concurrent regions (false for none: the top state's container). */
    public static boolean isConcurrent(UCompositeState state) {
        return state != null && state.isOrthogonal();
    }

    /**
     * The rectangle of the region (a composite state that is a region of its container): the part
     * of the container's presentation between the region separators.
     */
    public static Rectangle2d getRegionBounds(UCompositeState region) {
        ICompositeStatePresentation own = getCompositeStatePresentation(region);
        if (own != null && own.getModel() == region) {
            return own.getRect();
        }
        UCompositeState parent = region.getContainer();
        ICompositeStatePresentation cp = getCompositeStatePresentation(parent);
        if (cp == null) {
            return null;
        }
        Rectangle2d r = cp.getRect();
        int index = parent.getSubvertexes().indexOf(region);
        double[] offsets = cp.getHorizontalRegionOffsets();
        double top = index <= 0 || index - 1 >= offsets.length ? r.y : r.y + offsets[index - 1];
        double bottom = index < offsets.length && index >= 0 ? r.y + offsets[index] : r.getMaxY();
        return new Rectangle2d(r.x, top, r.width, bottom - top);
    }

    /**
     * Whether the composite state is referred to by the model: it is the top state of its state
     * machine, or other state vertices lie in it.
     */
    public static boolean isReferenced(UCompositeState state) {
        if (state.getStateMachine() != null && state.getStateMachine().getTop() == state) {
            return true;
        }
        return !state.getSubvertexes().isEmpty();
    }

    /** Whether the submachine state may drop its submachine (the submachine lies outside its package). */
    public static boolean canDetach(JP.co.obnevio.caddies.uml.Foundation.Core.UElement element) {
        if (!(element instanceof JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState)) {
            return false;
        }
        JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState state =
                (JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState) element;
        return state.getSubmachine() != null
                && ModelAccess.getPackage(state.getSubmachine()) != ModelAccess.getPackage(state);
    }
}
