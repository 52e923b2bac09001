package JP.co.obnevio.caddies.jomt.jview;

/**
 * The main window as the API sees it.
 */
public interface MainController {

    /** The component that owns the application windows. */
    ApplicationManager getApplicationManager();

    /** Registers a listener told when diagram editors and the project view change. */
    void addListener(ViewManagerListener listener);

    void removeListener(ViewManagerListener listener);
}
