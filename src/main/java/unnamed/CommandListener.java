package unnamed;

/**
 * Is told about the commands a composite command runs.
 */
public interface CommandListener {

    void commandExecuted(CommandEvent event);
}
