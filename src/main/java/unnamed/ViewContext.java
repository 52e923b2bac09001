package unnamed;

import javax.swing.JDesktopPane;

/**
 * The area of the main window in which editor views are placed (its desktop pane), as given to
 * new editors; its size is what the tiling commands divide.
 */
public class ViewContext extends DesktopHolder {

    public ViewContext(JDesktopPane desktop) {
        super(desktop);
    }

    public int getWidth() {
        return component == null ? 0 : component.getWidth();
    }

    public int getHeight() {
        return component == null ? 0 : component.getHeight();
    }
}
