package JP.co.obnevio.caddies.jomt.jutil;

/**
 * String helpers.
 */
public class StringUtil {
}
