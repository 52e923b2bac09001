package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;

/**
 * Gives the model side access to the system resources holding the default styles (set once at
 * start-up by Jude.main: StyleSupportAccessor.setSystemResource(ResourceManager.getInstance())).
 * A default style of a key is the resource string of "&lt;presentation type&gt;.&lt;key&gt;" or,
 * failing that, of "&lt;key&gt;" (presentation type = simple class name of the presentation).
 */
public class StyleSupportAccessor {

    private static PropertyCallback systemResource;

    private StyleSupportAccessor() {
    }

    public static void setSystemResource(PropertyCallback resource) {
        systemResource = resource;
    }

    public static PropertyCallback getSystemResource() {
        return systemResource;
    }

    /** The system default of the style key for presentations of the type; null when there is none. */
    public static String getSystemStyle(String presentationType, String key) {
        if (systemResource == null || key == null) {
            return null;
        }
        String value = null;
        if (presentationType != null) {
            value = systemResource.getString(presentationType + "." + key);
        }
        if (value == null) {
            value = systemResource.getString(key);
        }
        return value;
    }
}
