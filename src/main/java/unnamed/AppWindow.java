package unnamed;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JFrame;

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

    /** The Swing window wrapped (the main JFrame). */
    public Object unwrap() {
        return component;
    }

    /** The menu bar of the main frame, or null when the window has none. */
    public Object getMenuBar() {
        Window w = getWindow();
        if (w instanceof JFrame) {
            return ((JFrame) w).getJMenuBar();
        }
        return w instanceof Frame ? ((Frame) w).getMenuBar() : null;
    }

    @Override
    public void setName(String name) {
        component.setName(name);
    }
}
