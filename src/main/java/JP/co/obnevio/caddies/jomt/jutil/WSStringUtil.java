package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Converts strings for the collaboration server.
 */
public class WSStringUtil {
}
