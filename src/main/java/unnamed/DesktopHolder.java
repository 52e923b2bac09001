package unnamed;

import javax.swing.JDesktopPane;

/**
 * The desktop pane of the editor area, in which editors are internal frames, as a
 * toolkit-neutral component.
 */
public class DesktopHolder extends ComponentAdapter {

    public DesktopHolder(JDesktopPane desktop) {
        super(desktop);
    }

    public JDesktopPane getDesktopPane() {
        return (JDesktopPane) component;
    }
}
