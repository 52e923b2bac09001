package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.KeyEvent;

/**
 * Key event helpers of the text fields' undo keys.
 */
public class KeyEventUtil {

    /** Whether the event is a shortcut key stroke (Control, Command on macOS) the field acts on. */
    public static boolean accepts(KeyEvent e) {
        return e.getID() == KeyEvent.KEY_PRESSED && MouseEventFilter.isShortcutKeyDown(e);
    }
}
