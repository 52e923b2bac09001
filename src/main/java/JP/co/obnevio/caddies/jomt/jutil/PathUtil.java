package JP.co.obnevio.caddies.jomt.jutil;

/**
 * File path helpers.
 */
public class PathUtil {
}
