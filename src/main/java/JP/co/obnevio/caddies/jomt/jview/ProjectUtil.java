package JP.co.obnevio.caddies.jomt.jview;

/**
 * Updates the main window for the current project.
 */
public class ProjectUtil {

    private ProjectUtil() {
    }

    /** Shows the project name in the title of the main window. */
    public static void updateProjectName(String name) {
        MainFrame frame = MainFrame.getInstance();
        if (frame != null) {
            frame.setTitle(name);
        }
    }
}
