package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Collects view elements of a diagram.
 */
public class ElementFilter {
}
