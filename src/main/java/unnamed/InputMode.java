package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * An input mode of a view: receives the view's mouse and key events ({@link UIView} hands them to
 * its stacked and default modes in turn) and consumes those it handles. The handlers do nothing
 * here; modes override the ones they need.
 */
public class InputMode implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {

    /** The view the mode is attached to, or null. */
    protected UIView view;

    /** Attaches the mode to a view; called when the view pushes the mode. */
    public void attachTo(UIView view) {
        this.view = view;
    }

    /** Detaches the mode from its view. */
    public void detachView() {
        this.view = null;
    }

    public UIView getView() {
        return view;
    }

    /** Releases the mode when its view is removed. */
    public void dispose() {
        detachView();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
}
