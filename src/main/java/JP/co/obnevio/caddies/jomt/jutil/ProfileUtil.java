package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Language profile helpers.
 */
public class ProfileUtil {
}
