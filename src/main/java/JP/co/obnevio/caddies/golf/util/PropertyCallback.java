package JP.co.obnevio.caddies.golf.util;

import java.util.List;

/**
 * A source of string settings or resources looked up by key.
 */
public interface PropertyCallback {

    /** The string of a key, or null when the source has none. */
    String getString(String key);

    /** All keys of the source. */
    List getKeys();
}
