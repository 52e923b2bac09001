package JP.co.obnevio.caddies.jomt.jview;

/**
 * Brings the views of the main window (editors and project view) up to date after a command
 * changed the model outside the usual change notification.
 */
public class ModelViewRefresher {

    private final MainFrame frame;

    public ModelViewRefresher(MainFrame frame) {
        this.frame = frame;
    }

    /** Refreshes every open editor and the project view. */
    public void refresh() {
        frame.refreshView();
    }
}
