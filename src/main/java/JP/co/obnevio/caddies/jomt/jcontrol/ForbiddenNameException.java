package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Thrown by a model update when an element would get a name that the edition does not allow;
 * the message is the key of the message to show.
 */
public class ForbiddenNameException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final transient ModelUpdateCommand command;

    public ForbiddenNameException(ModelUpdateCommand command, String messageKey) {
        super(messageKey);
        this.command = command;
    }

    /** The command that refused the name. */
    public ModelUpdateCommand getCommand() {
        return command;
    }
}
