package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.Action;
import javax.swing.JSplitPane;

import unnamed.ProgressContext;

/**
 * The main window with its menu actions and split panes.
 */
public interface EditorWindow {

    /** The action of a menu command, or null. */
    Action getAction(String command);

    ProgressContext getComponent();

    /** The split between the project view and the editor area. */
    JSplitPane getProjectViewSplit();

    /**
     * The split between the project view and the extra view below it, as a scale control (its
     * scale is the divider location, its context the extra view).
     */
    unnamed.ScaleControl getManagementViewSplit();

    void updateTitle();

    /** Shows the state of the connection to the collaboration server. */
    void updateLoginStatus(boolean connected, String server, String project, String user,
            boolean admin);
}
