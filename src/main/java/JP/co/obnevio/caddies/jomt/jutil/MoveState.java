package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Tells whether a feature is being moved.
 */
public class MoveState {
}
