package unnamed;

import java.awt.Frame;
import java.awt.Window;

/**
 * The main window of the application as a toolkit-neutral component: wraps the main frame. The
 * frame is what dialogs of commands take as their owner.
 */
public class AppWindow extends WindowHolder implements NamedComponent {

    public AppWindow(Window window) {
        super(window);
    }

    /** The main frame. */
    public Frame getFrame() {
        Window w = getWindow();
        return w instanceof Frame ? (Frame) w : null;
    }

    /** The window wrapped. */
    public Window getWindow() {
        return (Window) component;
    }

    @Override
    public void setName(String name) {
        component.setName(name);
    }
}
