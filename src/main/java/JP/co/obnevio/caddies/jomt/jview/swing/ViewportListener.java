package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.Component;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to a viewport and brings the view into line when the viewport scrolls or resizes:
 * the view is revalidated and repainted. While inactive, changes are ignored.
 */
public class ViewportListener implements ChangeListener {

    private boolean active = true;

    private JViewport viewport;

    public ViewportListener() {
    }

    public ViewportListener(JViewport viewport) {
        this.viewport = viewport;
        viewport.addChangeListener(this);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (!active) {
            return;
        }
        if (e.getSource() instanceof JViewport) {
            viewport = (JViewport) e.getSource();
        }
        update();
    }

    /** Revalidates and repaints the view of the viewport. */
    public void update() {
        if (viewport == null) {
            return;
        }
        Component view = viewport.getView();
        if (view != null) {
            view.revalidate();
            view.repaint();
        }
    }
}
