package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import unnamed.ProgressContext;
import unnamed.UIView;

/**
 * The Swing peer of a UI view: it connects the view to the Swing component the view shows, and
 * hands the component's mouse and key events to the view (which passes them to its modes).
 */
public class UIViewPeer {

    /** The view of this peer. */
    protected UIView view;

    /** The component the view shows, or null. */
    protected ProgressContext component;

    private final Forwarder forwarder = new Forwarder();

    /** Makes a view the view of this peer. */
    public void attachView(UIView view) {
        this.view = view;
    }

    public UIView getView() {
        return view;
    }

    /** Connects the component: its events go to the view from now on. */
    public void attachComponent(ProgressContext uicomponent) {
        detach();
        component = uicomponent;
        Component c = uicomponent == null ? null : uicomponent.getComponent();
        if (c != null) {
            c.addMouseListener(forwarder);
            c.addMouseMotionListener(forwarder);
            c.addMouseWheelListener(forwarder);
            c.addKeyListener(forwarder);
        }
    }

    /** Disconnects the component. */
    public void detach() {
        Component c = component == null ? null : component.getComponent();
        if (c != null) {
            c.removeMouseListener(forwarder);
            c.removeMouseMotionListener(forwarder);
            c.removeMouseWheelListener(forwarder);
            c.removeKeyListener(forwarder);
        }
        component = null;
    }

    /** The component connected, or null. */
    public ProgressContext getAttachedComponent() {
        return component;
    }

    /** Hands the events of the component to the view. */
    private final class Forwarder implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            if (view != null) {
                view.mouseClicked(e);
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (view != null) {
                view.mousePressed(e);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (view != null) {
                view.mouseReleased(e);
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if (view != null) {
                view.mouseEntered(e);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (view != null) {
                view.mouseExited(e);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (view != null) {
                view.mouseDragged(e);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (view != null) {
                view.mouseMoved(e);
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (view != null) {
                view.mouseWheelMoved(e);
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {
            if (view != null) {
                view.keyTyped(e);
            }
        }

        @Override
        public void keyPressed(KeyEvent e) {
            if (view != null) {
                view.keyPressed(e);
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            if (view != null) {
                view.keyReleased(e);
            }
        }
    }
}
