package JP.co.obnevio.caddies.jomt.jutil;

/**
 * General helpers of the editors.
 */
public class JomtUtilities {
}
