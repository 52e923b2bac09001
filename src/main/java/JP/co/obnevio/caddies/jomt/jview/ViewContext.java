package JP.co.obnevio.caddies.jomt.jview;

/**
 * The main window as the plug-ins see it.
 */
public interface ViewContext {

    MainView getMainView();

    /** The active diagram editor; null when none is open. */
    DiagramView getDiagramView();

    /** The project view (structure tree and the plug-ins' tab views). */
    DiagramView2 getDiagramView2();

    ViewManager getViewManager();
}
