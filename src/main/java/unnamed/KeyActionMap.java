package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * An editor mode that runs the editor action bound to a key stroke (delete, rename, select all
 * ...) and consumes the key event.
 */
public class KeyActionMap extends InputMode {

    private final Map actions = new HashMap();

    public void put(KeyStroke stroke, Action action) {
        actions.put(stroke, action);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        run(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        run(e);
    }

    @Override
    public void keyTyped(KeyEvent e) {
        run(e);
    }

    private void run(KeyEvent e) {
        if (e.isConsumed()) {
            return;
        }
        Action action = (Action) actions.get(KeyStroke.getKeyStrokeForEvent(e));
        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED,
                (String) action.getValue(Action.ACTION_COMMAND_KEY), e.getModifiersEx()));
            e.consume();
        }
    }
}
