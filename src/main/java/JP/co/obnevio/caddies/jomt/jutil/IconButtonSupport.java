package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Helpers for the icon buttons of diagram elements.
 */
public class IconButtonSupport {
}
