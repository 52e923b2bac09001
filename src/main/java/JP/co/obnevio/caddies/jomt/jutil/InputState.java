/*
 * Holds one process-wide input context in static fields: a target ModeAction, the last MouseEvent
 * and an active flag. Any caller can read or write them through plain getters and setters.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.event.MouseEvent;

import unnamed.ModeAction;

public class InputState {

    /**
     * 対象のモードを保持します。
     */
    private static ModeAction target;

    /**
     * マウスイベントを保持します。
     */
    private static MouseEvent mouseEvent;

    /**
     * 有効状態を保持します。
     */
    private static boolean active = false;

    public static MouseEvent getMouseEvent() {
        return mouseEvent;
    }
    public static void setMouseEvent(MouseEvent event) {
        mouseEvent = event;
    }

    public static ModeAction getTarget() {
        return target;
    }

    public static void setTarget(ModeAction modeaction) {
        target = modeaction;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    /**
     * Clears all three fields together, back to the same state as at class load: no target, no
     * event, inactive.
     */
    public static void reset() {
        target = null;
        mouseEvent = null;
        active = false;
    }

}
