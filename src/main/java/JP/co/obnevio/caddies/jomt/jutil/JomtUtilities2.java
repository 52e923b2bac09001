package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Helpers for the installation, templates and the command log.
 */
public class JomtUtilities2 {
}
