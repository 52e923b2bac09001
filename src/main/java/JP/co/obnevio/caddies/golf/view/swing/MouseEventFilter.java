package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

/**
 * Tells which mouse and key events the editor modes act on. Modes act on the left button; on
 * macOS a click with the control key is the right button, so it is ignored by the left-button
 * modes. The shortcut key is Control (Command on macOS).
 */
public class MouseEventFilter {

    public static boolean isLeftButton(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e) && !isMacControlClick(e);
    }

    public static boolean isRightButton(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e) || isMacControlClick(e);
    }

    /**
     * Whether the modes ignore the event: any event of another button than the left one, except
     * the click of the right button, which the popup modes (structure tree, requirement table)
     * take as the popup request after their right-button check.
     */
    public static boolean isIgnored(MouseEvent e) {
        return !isLeftButton(e) && !(e.getID() == MouseEvent.MOUSE_CLICKED && isRightButton(e));
    }

    /** Whether the modes that act on the left button act on the event. */
    public static boolean isAccepted(MouseEvent e) {
        return isLeftButton(e);
    }

    /** Whether the platform's shortcut key (Control, Command on macOS) is held. */
    public static boolean isShortcutKeyDown(InputEvent e) {
        int mask = shortcutMask();
        return (e.getModifiersEx() & mask) != 0;
    }

    /** Whether the event is the platform's popup gesture on a list (the right button). */
    public static boolean hasPlatformModifier(MouseEvent e) {
        return isRightButton(e);
    }

    /** Whether a modifier that cancels the platform modifier's meaning (Alt) is held. */
    public static boolean hasExcludedModifier(MouseEvent e) {
        return e.isAltDown();
    }

    public static boolean isDragEvent(MouseEvent e) {
        return e.getID() == MouseEvent.MOUSE_DRAGGED;
    }

    /** A double (or more) click of the left button. */
    public static boolean isDoubleClick(MouseEvent e) {
        return e.getClickCount() >= 2 && isLeftButton(e);
    }

    /** A left click with the shortcut key held. */
    public static boolean isSpecialClick(MouseEvent e) {
        return isLeftButton(e) && isShortcutKeyDown(e);
    }

    /** Whether a key move is the fine one (Shift held: one unit instead of a grid step). */
    public static boolean isFineMove(KeyEvent e) {
        return e.isShiftDown();
    }

    /** Whether the event opens a popup menu on this platform. */
    public static boolean isPopupTrigger(MouseEvent e) {
        return e.isPopupTrigger() || isRightButton(e);
    }

    private static boolean isMacControlClick(MouseEvent e) {
        return ResourceManager.isMac() && SwingUtilities.isLeftMouseButton(e) && e.isControlDown();
    }

    private static int shortcutMask() {
        if (GraphicsEnvironment.isHeadless()) {
            return ResourceManager.isMac() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
        }
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    }
}
