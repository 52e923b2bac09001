package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Tells which presentations take mind map mini icons.
 */
public class MiniIconUtil {
}
