package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates a create message (one that creates its target lifeline).
 */
public class CreateCreateMessageCommand extends CreateMessageCommand {
}
