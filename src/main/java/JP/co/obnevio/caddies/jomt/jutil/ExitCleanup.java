package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Cleans up before the program exits.
 */
public class ExitCleanup {
}
