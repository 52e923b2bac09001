package unnamed;

/**
 * Base of the program's editor modes: an input mode that turns the user's gestures into commands
 * and sends them to the command dispatcher.
 */
public class BaseMode extends InputMode {

    /** Sends a command event to the command dispatcher. */
    public void executeCommand(CommandEvent event) {
        PopupPositioner.getInstance().dispatch(event);
    }
}
