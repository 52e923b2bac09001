package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * The key bindings of a view: runs the action bound to a key stroke before the view's modes see
 * the key event, and consumes the event.
 */
public class KeybindHandler {

    private final Map bindings = new HashMap();

    /** Binds the stroke; false when it was already bound (the old binding is replaced). */
    public boolean bind(KeyStroke stroke, Action action) {
        return bindings.put(stroke, action) == null;
    }

    /** Binds a key code with modifiers, on press or on release. */
    public boolean bindKey(int keyCode, int modifiers, boolean onPress, Action action) {
        return bind(KeyStroke.getKeyStroke(keyCode, modifiers, !onPress), action);
    }

    public void unbind(KeyStroke stroke) {
        bindings.remove(stroke);
    }

    public void clear() {
        bindings.clear();
    }

    public void dispose() {
        bindings.clear();
    }

    /** Runs the action bound to the event's stroke, if any, and consumes the event. */
    public void keyTyped(KeyEvent e) {
        KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);
        Action action = (Action) bindings.get(stroke);
        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED,
                (String) action.getValue(Action.ACTION_COMMAND_KEY), e.getModifiersEx()));
            e.consume();
        }
    }
}
