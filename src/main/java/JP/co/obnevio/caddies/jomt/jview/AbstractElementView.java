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

    /**
     * Hands the mouse and key events of the component (the editor's table) to the editor's
     * modes, as the diagram editor hands those of its canvas.
     */
    protected void forwardEvents(java.awt.Component component) {
        component.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                AbstractElementView.this.mousePressed(e);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
                AbstractElementView.this.mouseReleased(e);
            }

            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                AbstractElementView.this.mouseClicked(e);
            }
        });
        component.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent e) {
                AbstractElementView.this.keyPressed(e);
            }

            @Override
            public void keyTyped(java.awt.event.KeyEvent e) {
                AbstractElementView.this.keyTyped(e);
            }
        });
    }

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
