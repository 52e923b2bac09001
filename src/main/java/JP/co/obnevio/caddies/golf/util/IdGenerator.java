package JP.co.obnevio.caddies.golf.util;

/**
 * Creates unique ids for entities.
 */
public class IdGenerator {
}
