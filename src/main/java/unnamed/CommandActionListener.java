package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs a command, given by its command string, when the component it listens to fires an action.
 * The command string is a command name, optionally followed by '%' and an argument for the
 * command ("AddMMIcon%star").
 */
public class CommandActionListener implements ActionListener {

    private String commandString;

    public CommandActionListener(String commandString) {
        this.commandString = commandString;
    }

    public void setCommandString(String commandString) {
        this.commandString = commandString;
    }

    public String getCommandString() {
        return commandString;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        runCommand(commandString, e);
    }

    /** Creates the command named by the command string, hands it its argument and runs it. */
    static void runCommand(String commandString, ActionEvent e) {
        if (commandString == null) {
            return;
        }
        String name = commandString;
        String argument = null;
        int index = commandString.indexOf('%');
        if (index >= 0) {
            name = commandString.substring(0, index);
            argument = commandString.substring(index + 1);
        }
        AbstractCommand command = CommandRegistry.getCommand(name);
        if (command == null) {
            return;
        }
        if (argument != null) {
            command.setArgumentString(argument);
        }
        PopupPositioner.getInstance().dispatch(
            new CommandEvent(e.getSource(), e.getID(), name, command, e.getModifiers()));
    }
}
