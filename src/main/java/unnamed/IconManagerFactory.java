package unnamed;

import com.fenralia.jude.api.inf.view.IIconManager;

/**
 * Gives the icon manager of the API (one for the program).
 */
public class IconManagerFactory {

    private static final IIconManager iconManager = new IIconManager() {
    };

    private IconManagerFactory() {
    }

    public static IIconManager getIconManager() {
        return iconManager;
    }
}
