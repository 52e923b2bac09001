package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Moves the start or end point of a message to another lifeline or activation.
 */
public class MoveMessageTerminalPointCommand extends unnamed.AbstractCommand {
}
