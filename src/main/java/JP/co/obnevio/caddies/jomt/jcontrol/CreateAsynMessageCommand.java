package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Creates an asynchronous message on a sequence diagram.
 */
public class CreateAsynMessageCommand extends CreateMessageCommand {
}
