package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Moves messages of a sequence diagram up or down together with their activations.
 */
public class MoveMultiMessagesCommand extends unnamed.AbstractCommand {
}
