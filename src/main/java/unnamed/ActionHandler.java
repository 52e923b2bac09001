package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs a named command when its component fires an action, for example when Enter is pressed in
 * a text field of a property view.
 */
public class ActionHandler implements ActionListener {

    private final String commandName;

    /** @param commandName the name of the command to run (see {@link CommandRegistry}) */
    public ActionHandler(String commandName) {
        this.commandName = commandName;
    }

    public String getCommandName() {
        return commandName;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PopupPositioner.getInstance().dispatch(
            new CommandEvent(e.getSource(), e.getID(), commandName, null, e.getModifiers()));
    }
}
