package JP.co.obnevio.caddies.golf.util;

/**
 * Helpers for logging in to the collaboration server.
 */
public class ServerAccessUtility {
}
