package JP.co.obnevio.caddies.jomt.jview;

/**
 * Told when the diagram editors or the project view change.
 */
public interface ViewManagerListener {

    /** The diagram selection or the active editor changed. */
    void refreshDiagramView();

    /** The selection of the structure tree changed. */
    void refreshProjectView();

    /** The editors were closed or rebuilt. */
    void resetDiagramView();
}
