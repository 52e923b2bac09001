package JP.co.obnevio.caddies.golf.util;

/**
 * Writes debug messages to the log.
 */
public class DebugLog {
}
