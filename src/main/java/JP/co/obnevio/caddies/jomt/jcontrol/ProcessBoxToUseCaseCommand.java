package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Converts flow elements (process boxes, actions, swimlanes) to use cases and actors.
 */
public class ProcessBoxToUseCaseCommand extends unnamed.AbstractCommand {
}
