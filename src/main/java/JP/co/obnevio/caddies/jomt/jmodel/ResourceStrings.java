package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import unnamed.ColorValue;

/**
 * Reads the program's settings by key for the model side: strings, flags and colours (the user's
 * value, else the default of the system resources).
 */
public class ResourceStrings {

    /** Prefix of the keys of the colours given to stereotypes. */
    private static final String STEREOTYPE_COLOR = "stereotype.color.";

    private ResourceStrings() {
    }

    public static String getString(String key) {
        return ConfigSettings.getString(key);
    }

    public static boolean getBoolean(String key) {
        return ConfigSettings.getBoolean(key);
    }

    public static ColorValue getColor(String key) {
        return ConfigSettings.getColor(key);
    }

    /** The colour set for the stereotype, or null when none is set. */
    public static ColorValue getStereotypeColor(String stereotype) {
        String key = STEREOTYPE_COLOR + stereotype;
        if (ConfigSettings.getString(key) == null) {
            return null;
        }
        return ConfigSettings.getColor(key);
    }
}
