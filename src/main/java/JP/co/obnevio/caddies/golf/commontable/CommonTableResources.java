package JP.co.obnevio.caddies.golf.commontable;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the resource bundles of the common table editors (class path resources).
 */
public class CommonTableResources {

    /**
     * The bundle of a table editor; null when there is none. A name with a dot is the full base
     * name (as BizOpenDiagramsFromPrjCommand passes it), a plain one lives in this package.
     */
    public static ResourceBundle getBundle(String name) {
        if (name == null) {
            return null;
        }
        try {
            String base = name.indexOf('.') >= 0 ? name : "JP.co.obnevio.caddies.golf.commontable." + name;
            return ResourceBundle.getBundle(base, Locale.getDefault());
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
