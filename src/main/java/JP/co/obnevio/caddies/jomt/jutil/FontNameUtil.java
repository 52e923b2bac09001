package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Normalizes font names.
 */
public class FontNameUtil {
}
