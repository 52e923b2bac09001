/*
 * Draws a scaled-down copy of a diagram editor's canvas with its visible area outlined in red, and
 * scrolls that editor when the map is clicked. The editor is the one given to setDiagramView, or,
 * when that is null, the current diagram view of the MainFrame instance. It is looked up again on
 * every paint and click, and with neither the map stays blank. Changes in the editor reach the map
 * only through refresh, which repaints the panel.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * The map of the current diagram: a small picture of the whole diagram with the visible area
 * marked; a click moves the editor to that place.
 */
public class MapView extends UIView {

    private final Project project;

    private final MapPanel panel = new MapPanel();

    /** The editor shown; null for the active one. */
    private DiagramView diagramView;

    public MapView(Project project) {
        super();
        this.project = project;
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
    }

    public Project getProject() {
        return project;
    }

    @Override
    public String getViewTitle() {
        return "Map";
    }

    public JPanel getPanel() {
        return panel;
    }

    /** Redraws the map after the diagram or the visible area changed. */
    public void refresh() {
        panel.repaint();
    }

    /** Shows the given diagram editor (null: the active one). */
    public void setDiagramView(DiagramView view) {
        diagramView = view;
        refresh();
    }

    /**
     * The view is resolved on each call rather than cached, so a null diagramView follows
     * whichever editor is current at the moment of the paint or click.
     */
    private DiagramView currentView() {
        if (diagramView != null) {
            return diagramView;
        }
        MainFrame frame = MainFrame.getInstance();
        return frame != null ? frame.getCurrentDiagramView() : null;
    }

    /** Draws the diagram canvas scaled into the panel. */
    private class MapPanel extends JPanel {

        MapPanel() {
            setBackground(Color.white);
            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    DiagramView view = currentView();
                    if (view == null) {
                        return;
                    }
                    DiagramCanvas canvas = view.getCanvas();
                    // The same scale as the painted map, so a point on the panel divided by it
                    // gives the matching canvas point.
                    double scale = scaleFor(canvas);
                    Rectangle visible = canvas.getVisibleRect();
                    // The visible area is centred on the clicked canvas point. With scale 0.25, a
                    // click at (50, 40) and a 400×300 visible area: x = 200 − 200 = 0 and y = 160
                    // − 150 = 10.
                    int x = (int) (e.getX() / scale) - visible.width / 2;
                    int y = (int) (e.getY() / scale) - visible.height / 2;
                    // Math.max keeps a click near the top or left edge from asking for a negative
                    // origin.
                    canvas.scrollRectToVisible(new Rectangle(Math.max(0, x), Math.max(0, y),
                            visible.width, visible.height));
                    repaint();
                }
            });
        }

        private double scaleFor(DiagramCanvas canvas) {
            // Math.max(1, …) keeps a canvas of zero size from dividing by zero.
            double w = Math.max(1, canvas.getWidth());
            double h = Math.max(1, canvas.getHeight());
            // The smaller ratio makes the whole canvas fit both ways. For a 200×100 panel and an
            // 800×800 canvas this is min(0.25, 0.125) = 0.125.
            return Math.min(getWidth() / w, getHeight() / h);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            DiagramView view = currentView();
            if (view == null) {
                return;
            }
            DiagramCanvas canvas = view.getCanvas();
            double scale = scaleFor(canvas);
            // Scaling and the red colour go to a copy of the Graphics, so they don't carry over to
            // the panel's own painting; the finally block disposes of the copy even if the canvas
            // paint throws.
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.scale(scale, scale);
                canvas.paint(g2);
                // The visible rectangle is in canvas coordinates, so drawing it under the same
                // scale lines it up with the scaled picture.
                Rectangle visible = canvas.getVisibleRect();
                g2.setColor(Color.red);
                g2.drawRect(visible.x, visible.y, visible.width, visible.height);
            } finally {
                g2.dispose();
            }
        }
    }
}
