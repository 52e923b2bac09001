package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Converts model ids.
 */
public class IdUtil {
}
