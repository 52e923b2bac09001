package JP.co.obnevio.caddies.golf.util;

/**
 * Helpers for drawing diagram images.
 */
public class GraphicsUtil {
}
