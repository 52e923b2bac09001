package JP.co.obnevio.caddies.golf.util;

/**
 * Draws the footer line under copied diagram images.
 */
public class ImageFooter {
}
