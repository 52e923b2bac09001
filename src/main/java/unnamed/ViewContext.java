package unnamed;

import java.awt.Container;

/**
 * The area of the main window in which editor views are placed, as given to new editors; its
 * size is what the tiling commands divide.
 */
public class ViewContext {

    private final Container container;

    public ViewContext(Container container) {
        this.container = container;
    }

    /** The container editors are added to. */
    public Container getContainer() {
        return container;
    }

    public int getWidth() {
        return container == null ? 0 : container.getWidth();
    }

    public int getHeight() {
        return container == null ? 0 : container.getHeight();
    }
}
