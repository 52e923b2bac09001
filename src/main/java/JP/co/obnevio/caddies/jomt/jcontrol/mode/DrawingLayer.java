package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.ElementView;
import unnamed.Layer;

/**
 * The temporary figures a mode draws over a diagram editor (rubber bands, outlines of elements
 * being created or moved, guides). They are painted over the diagram and take no part in
 * hit tests or selection.
 */
public class DrawingLayer {

    private final DiagramView view;

    public DrawingLayer(DiagramView view) {
        this.view = view;
    }

    private Layer layer() {
        return view.getCanvas().getFigureLayer();
    }

    /** Adds a temporary figure; it shows from the next repaint on. */
    public void addFigure(ElementView figure) {
        layer().addOverlay(figure);
    }

    /** Removes a temporary figure; it disappears with the next repaint. */
    public void removeFigure(ElementView figure) {
        layer().removeOverlay(figure);
    }

    /** Adds a temporary figure and shows it at once. */
    public void drawFigure(ElementView figure) {
        addFigure(figure);
        repaint();
    }

    /** Removes a temporary figure and repaints at once. */
    public void eraseFigure(ElementView figure) {
        removeFigure(figure);
        repaint();
    }

    /** Removes all the temporary figures. */
    public void clear() {
        layer().clearOverlays();
    }

    /** Repaints the editor with the temporary figures. */
    public void repaint() {
        view.getCanvas().repaint();
    }
}
