package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Static helpers for presentation styles (colours, fonts, visibility options) and containment of presentations.
 */
public class ContainmentUtil {
}
