package JP.co.obnevio.caddies.golf.util;

import java.util.UUID;

/**
 * Creates the unique id of an installation, sent with the update check.
 */
public class UidGenerator {

    /** A new unique id (32 hexadecimal digits). */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
