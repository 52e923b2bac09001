package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Turns key events into the mouse events the modes handle.
 */
public class KeyEventConverter {
}
