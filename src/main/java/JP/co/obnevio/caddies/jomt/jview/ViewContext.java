package JP.co.obnevio.caddies.jomt.jview;

/**
 * The main window as the plug-ins see it.
 */
public interface ViewContext {

    MainView getMainView();

    /** The project view; null until the main window is built. */
    DiagramView2 getDiagramView();

    ViewManager getViewManager();
}
