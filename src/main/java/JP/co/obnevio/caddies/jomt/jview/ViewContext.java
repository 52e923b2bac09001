package JP.co.obnevio.caddies.jomt.jview;

/**
 * The main window as the plug-ins see it.
 */
public interface ViewContext {

    MainView getMainView();

    /** The active diagram editor; null when none is open. */
    DiagramView getDiagramView();

    ViewManager getViewManager();
}
