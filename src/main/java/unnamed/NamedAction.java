package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A Swing action that runs the command of the given command string ("OpenPrjSeq", or a command
 * name followed by '%' and its argument).
 */
public class NamedAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final String commandString;

    public NamedAction(String commandString) {
        super(commandString);
        this.commandString = commandString;
        putValue(ACTION_COMMAND_KEY, commandString);
    }

    public String getCommandString() {
        return commandString;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CommandActionListener.runCommand(commandString, e);
    }
}
