package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Creates and adds hyperlinks.
 */
public class HyperlinkUtil {
}
