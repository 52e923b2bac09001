package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Cleans up before the program exits, and runs background work.
 */
public class ShutdownUtil {
}
