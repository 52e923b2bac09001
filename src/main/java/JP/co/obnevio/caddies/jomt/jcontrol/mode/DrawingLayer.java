package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.ElementView;

/**
 * The temporary figures a mode draws over a diagram editor (rubber bands, outlines of elements
 * being created or moved, guides): the feedback layer of the editor's canvas, painted over the
 * diagram.
 */
public class DrawingLayer {

    private final DiagramView view;

    public DrawingLayer(DiagramView view) {
        this.view = view;
    }

    /** Adds a temporary figure. */
    public void addFigure(ElementView figure) {
        view.getCanvas().addFigure(figure);
    }

    /** Removes a temporary figure. */
    public void removeFigure(ElementView figure) {
        view.getCanvas().removeFigure(figure);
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
        view.getCanvas().clearFigures();
    }

    /** Repaints the editor with the temporary figures. */
    public void repaint() {
        view.getCanvas().redraw();
    }
}
