package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Static helpers over presentations: bounds, groups, relations moved together.
 */
public class PresentationUtil {
}
