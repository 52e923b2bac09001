package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Finds presentations.
 */
public class PresentationFinder {
}
