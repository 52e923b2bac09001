package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.util.ArrayList;
import java.util.List;

/**
 * An icon button of a diagram that offers several actions, each in its own area of the button;
 * pressing it runs the action under the pointer, or the button's own action elsewhere.
 */
public class MultiActionButton extends ButtonBase {

    private final List areas = new ArrayList();
    private final List actions = new ArrayList();

    public MultiActionButton(DiagramIcon icon, String label, int style) {
        super(icon, label, style);
    }

    /** Offers an action in the given area (model coordinates) of the button. */
    public void addHandle(Rectangle2d area, ModeAction action) {
        areas.add(area);
        actions.add(action);
    }

    public void clearHandles() {
        areas.clear();
        actions.clear();
    }

    /** The action offered at the point, or the button's own action when none is. */
    public ModeAction getHandleAt(Pnt2d point) {
        for (int i = areas.size() - 1; i >= 0; i--) {
            if (((Rectangle2d) areas.get(i)).contains(point)) {
                return (ModeAction) actions.get(i);
            }
        }
        return getAction();
    }
}
