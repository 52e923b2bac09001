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

    JP.co.obnevio.caddies.jomt.view.ClassifierViewController getClassifierViewController();
}
