package JP.co.obnevio.caddies.jomt.jview;

/**
 * The main window as the manager of the views.
 */
public interface ViewManager {

    static ViewManager getInstance() {
        return MainFrame.getInstance();
    }

    DiagramView2 getProjectView();

    MainFrame getMainFrame();

    /** The controller of the structure tree (the structure view). */
    ClassifierViewController getClassifierViewController();

    /** The component of the main window (its getComponent() is the frame). */
    unnamed.ProgressContext getComponent();

    /** The editor of the property view, or null. */
    unnamed.ModelEditor getModelEditor();

    /** The element views of the active diagram editor (empty when none is open). */
    java.util.List getElements();
}
