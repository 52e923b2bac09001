package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.event.MouseEvent;

import unnamed.ModeAction;

/**
 * The pending start of a relation mode: the action of the mode and the mouse event that started
 * it, replayed by the set relation mode command.
 */
public class RelationModeState {

    private static ModeAction action;

    private static MouseEvent event;

    private RelationModeState() {
    }

    public static synchronized void set(ModeAction modeAction, MouseEvent mouseEvent) {
        action = modeAction;
        event = mouseEvent;
    }

    public static synchronized ModeAction getAction() {
        return action;
    }

    public static synchronized MouseEvent getEvent() {
        return event;
    }

    public static synchronized void clear() {
        action = null;
        event = null;
    }
}
