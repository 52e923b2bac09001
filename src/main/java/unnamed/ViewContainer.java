package unnamed;

import java.awt.Component;

/**
 * The area of the main window that holds the diagram editors.
 */
public interface ViewContainer {

    /** The Swing component of the area. */
    Component getComponent();
}
