package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Font helpers: availability, default font, document font.
 */
public class FontUtil {
}
