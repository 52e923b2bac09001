package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Filters and removes presentations.
 */
public class PresentationFilter {
}
