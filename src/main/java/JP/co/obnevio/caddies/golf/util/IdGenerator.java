package JP.co.obnevio.caddies.golf.util;

import java.util.UUID;

/**
 * Creates unique ids for entities (random UUIDs).
 */
public class IdGenerator {

    /** A new unique id. */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
