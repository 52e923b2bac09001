package JP.co.obnevio.caddies.jomt.jview;

import unnamed.SelectableUIView;
import unnamed.WindowComponent;

/**
 * Base of the element editors shown in an internal frame of the main window (matrix, model
 * element table, common table editor, use case description): maximizing, the frame and removal.
 */
public abstract class AbstractElementView extends SelectableUIView implements ActiveView, ElementView {

    /**
     * The component shown when the view has no internal frame (built on demand).
     */
    protected abstract java.awt.Container getFrameContent();

    @Override
    public void setMaximized(boolean maximized) {
        MainFrame frame = MainFrame.getInstance();
        javax.swing.JInternalFrame internal = frame != null ? frame.getInternalFrame(this) : null;
        if (internal != null) {
            try {
                internal.setMaximum(maximized);
            } catch (java.beans.PropertyVetoException e) {
                // stays as it is
            }
        }
    }

    @Override
    public WindowComponent getFrame() {
        MainFrame frame = MainFrame.getInstance();
        javax.swing.JInternalFrame internal = frame != null ? frame.getInternalFrame(this) : null;
        return new WindowComponent(internal != null ? (java.awt.Container) internal : getFrameContent());
    }

    @Override
    public void remove() {
        MainFrame frame = MainFrame.getInstance();
        if (frame != null) {
            frame.removeView(this);
        }
        super.remove();
    }

    /** The element shown (see {@link #getModel()}). */
    @Override
    public Object getHolder() {
        return getModel();
    }
}
