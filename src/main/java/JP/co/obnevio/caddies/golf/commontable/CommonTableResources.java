package JP.co.obnevio.caddies.golf.commontable;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the resource bundles of the common table editors (class path resources under
 * JP/co/obnevio/caddies/golf/commontable/).
 */
public class CommonTableResources {

    /** The bundle of a table editor; null when there is none. */
    public static ResourceBundle getBundle(String name) {
        if (name == null) {
            return null;
        }
        try {
            return ResourceBundle.getBundle("JP.co.obnevio.caddies.golf.commontable." + name, Locale.getDefault());
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
