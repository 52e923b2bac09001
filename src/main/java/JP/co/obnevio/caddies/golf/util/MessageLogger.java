package JP.co.obnevio.caddies.golf.util;

/**
 * Receives the error messages of a long operation.
 */
public interface MessageLogger {

    void error(String message);
}
