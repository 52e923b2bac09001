/*
 * Puts a MapView's panel in the centre of its own JFrame, which is disposed when closed; the frame
 * is returned neither sized nor shown.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * A window that shows a {@link MapView}.
 */
public class MapWindow {

    private final MapView view;

    private final JFrame frame;

    public MapWindow(MapView view) {
        this.view = view;
        frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(view.getPanel(), BorderLayout.CENTER);
    }

    public JFrame getFrame() {
        return frame;
    }

    public MapView getView() {
        return view;
    }
}
