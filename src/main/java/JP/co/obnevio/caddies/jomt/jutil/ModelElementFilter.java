package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Accepts or rejects model elements.
 */
public interface ModelElementFilter {
}
