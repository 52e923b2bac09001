package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Commands to run each time the views of a project have been built (plug-ins register theirs
 * here); the command that builds the views runs them after the project view exists, in the order
 * they were added.
 */
public class CommandList {

    private static final CommandList instance = new CommandList();

    private final List commands = new ArrayList();

    private CommandList() {
    }

    public static CommandList getInstance() {
        return instance;
    }

    public synchronized void addCommand(AbstractCommand command) {
        if (command != null && !commands.contains(command)) {
            commands.add(command);
        }
    }

    public synchronized void removeCommand(AbstractCommand command) {
        commands.remove(command);
    }

    /** A copy of the registered commands, in the order they were added. */
    public synchronized List getCommands() {
        return new ArrayList(commands);
    }
}
