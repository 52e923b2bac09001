package JP.co.obnevio.caddies.golf.util;

/**
 * Creates unique user ids.
 */
public class UidGenerator {
}
