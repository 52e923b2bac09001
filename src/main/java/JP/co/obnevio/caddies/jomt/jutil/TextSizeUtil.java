package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Measures text.
 */
public class TextSizeUtil {
}
