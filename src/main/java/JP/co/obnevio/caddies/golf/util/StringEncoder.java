package JP.co.obnevio.caddies.golf.util;

/**
 * Encodes client keys for the collaboration server.
 */
public class StringEncoder {
}
