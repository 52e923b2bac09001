package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action that runs the command of a given name when its button, menu item or combo box fires.
 * The name may carry an argument after a '%' ("SetMode%CreateAssociationMode"): the command is
 * then given that argument string.
 */
public class CommandAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = LoggerFactory.getLogger(CommandAction.class);

    /**
     * @param actionString the command name, optionally followed by '%' and an argument
     */
    public CommandAction(String actionString) {
        super(actionString);
        putValue(ACTION_COMMAND_KEY, actionString);
    }

    /**
     * @return the action string: the command name, with '%' and the argument when it has one
     */
    public String getCommand() {
        return (String) getValue(ACTION_COMMAND_KEY);
    }

    /**
     * Looks the command up by name and runs it through the command dispatcher. A disabled action
     * does nothing; an unknown name is logged.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
            return;
        }
        AbstractCommand command = CommandRegistry.getCommand(getCommand());
        if (command == null) {
            LOG.warn("no command named '{}'", getCommand());
            return;
        }
        Object source = e != null ? e.getSource() : this;
        int modifiers = e != null ? e.getModifiers() : 0;
        PopupPositioner.getInstance().dispatch(new CommandEvent(source, ActionEvent.ACTION_PERFORMED,
                CommandRegistry.getCommandName(command), command, modifiers));
    }
}
