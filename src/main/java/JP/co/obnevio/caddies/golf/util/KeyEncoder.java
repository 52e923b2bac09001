package JP.co.obnevio.caddies.golf.util;

/**
 * Encodes project keys for the collaboration server.
 */
public class KeyEncoder {
}
