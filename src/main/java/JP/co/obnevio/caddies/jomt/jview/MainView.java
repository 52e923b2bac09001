package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Iterator;
import java.util.List;

import unnamed.AppWindow;
import unnamed.SplitPaneView;
import unnamed.UIView;

/**
 * The view of the main window: the editors it shows, the window state and the parts of the
 * window. {@link MainFrame} is the main window.
 */
public abstract class MainView extends UIView {

    protected MainView() {
        super();
    }

    /** The main window component. */
    public abstract AppWindow getFrame();

    /** The diagram editor that has the focus, or null. */
    public abstract ActiveViewFrame getActiveFrame();

    /** The open editors. */
    public abstract List getFrames();

    /** The open diagram editors that show the diagram. */
    public abstract Iterator findFrames(UDiagram diagram);

    public abstract void closeFrame(ActiveViewFrame frame);

    /** The project view (structure tree, diagram list, ...). */
    public abstract DiagramView2 getDiagramView2();

    /** The property view session. */
    public abstract EditSession getEditSession();

    /** The split pane holding the project view and the extra view. */
    public abstract SplitPaneView getSplitPane();

    public abstract boolean isMaximized();

    public abstract void setMaximized(boolean maximized);

    public abstract Dimension getWindowSize();

    public abstract Point getWindowLocation();

    /** Shows the state of the connection to the collaboration server. */
    public abstract void setServerStatus(boolean connected, String server, String project,
            String user, boolean admin);

    /** Shows the result of a login to the collaboration server. */
    public abstract void login(boolean connected, String server, String project, String user,
            boolean admin);

    /** The controller of the structure tree of the project view. */
    public abstract ClassifierViewController getViewController();
}
