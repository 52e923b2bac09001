package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Dispatches a mouse event to a target.
 */
public class EventDispatcher {
}
