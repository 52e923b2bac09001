package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Helpers for the actions of composite presentations.
 */
public class CompositeActionUtil {
}
