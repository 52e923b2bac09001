package JP.co.obnevio.caddies.golf.util;

import java.util.Properties;

/**
 * Properties read from a file or stream, with a typed accessor for string values; subclasses add
 * the lookups of their settings.
 */
public class GolfProperties extends Properties {

    private static final long serialVersionUID = 1L;

    /** The value of a key, or null. */
    public String getString(String key) {
        return getProperty(key);
    }
}
