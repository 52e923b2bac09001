package JP.co.obnevio.caddies.jomt.jutil;

/**
 * The default size of a presentation, computed from its kind and label.
 */
public class DefaultSize {
}
