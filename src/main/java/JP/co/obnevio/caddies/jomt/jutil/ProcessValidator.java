package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Tells whether a parse is running.
 */
public class ProcessValidator {
}
