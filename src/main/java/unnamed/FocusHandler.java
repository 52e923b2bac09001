package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Runs a named command when its component loses the focus, so an edit in a property view field is
 * applied when the user leaves the field. Temporary focus losses (to a menu, another window) are
 * ignored.
 */
public class FocusHandler implements FocusListener {

    private final String commandName;

    /** @param commandName the name of the command to run (see {@link CommandRegistry}) */
    public FocusHandler(String commandName) {
        this.commandName = commandName;
    }

    public String getCommandName() {
        return commandName;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Nothing to apply when a field is entered.
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (e.isTemporary()) {
            return;
        }
        PopupPositioner.getInstance().dispatch(
            new CommandEvent(e.getComponent(), ActionEvent.ACTION_PERFORMED, commandName, null, 0));
    }
}
