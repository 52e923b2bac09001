package JP.co.obnevio.caddies.golf.util;

/**
 * Encodes passwords before they are sent to the collaboration server.
 */
public class PasswordEncoder {
}
