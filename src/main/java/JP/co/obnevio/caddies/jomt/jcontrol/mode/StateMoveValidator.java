package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Tells whether a state may be moved into a composite state.
 */
public class StateMoveValidator {
}
