package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Key codes of the configurable key bindings: a resource key names a key stroke ("F2",
 * "DELETE", "ctrl E"...).
 */
public class KeyBindings {

    private KeyBindings() {
    }

    /** The key code of the key stroke the resource names; VK_UNDEFINED when there is none. */
    public static int getKeyCode(ResourceManager resources, String key) {
        String value = resources == null ? null : resources.getString(key);
        if (value == null || value.trim().length() == 0) {
            return KeyEvent.VK_UNDEFINED;
        }
        KeyStroke stroke = KeyStroke.getKeyStroke(value.trim());
        return stroke == null ? KeyEvent.VK_UNDEFINED : stroke.getKeyCode();
    }
}
