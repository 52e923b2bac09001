package JP.co.obnevio.caddies.golf.util;

/**
 * Creates ids for requests to the collaboration server.
 */
public class RequestUtil {
}
