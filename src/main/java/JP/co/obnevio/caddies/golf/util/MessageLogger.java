package JP.co.obnevio.caddies.golf.util;

/**
 * Receives messages of a long operation.
 */
public interface MessageLogger {
}
