package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Dispatches a mouse event to a target: replays a recorded event (e.g. the press that started a
 * relation from an icon button) on a component, so that the mode now installed there receives it.
 */
public class EventDispatcher {

    private EventDispatcher() {
    }

    /**
     * Sends a copy of the event (same kind, position, modifiers, click count and button) to the
     * target component. Nothing happens without an event or a target.
     */
    public static void dispatch(MouseEvent event, Component target) {
        if (event == null || target == null) {
            return;
        }
        MouseEvent copy = new MouseEvent(target, event.getID(), System.currentTimeMillis(),
                event.getModifiersEx(), event.getX(), event.getY(),
                event.getClickCount(), event.isPopupTrigger(), event.getButton());
        target.dispatchEvent(copy);
    }
}
