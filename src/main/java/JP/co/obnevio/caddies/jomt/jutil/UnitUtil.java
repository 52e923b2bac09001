package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Font and text size helpers.
 */
public class UnitUtil {
}
