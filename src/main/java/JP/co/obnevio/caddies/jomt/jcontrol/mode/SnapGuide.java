package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArrowLine;

/**
 * Alignment guides of a move: while elements are dragged, the left edge, centre or right edge
 * (top, middle, bottom) of the moved bounds snaps to the same line of another element when it
 * comes near it, and a guide line is drawn along it. Also gives the points a keyboard move is
 * replayed with as mouse events.
 */
public class SnapGuide {

    /** Distance in model units within which an edge snaps to a line of another element. */
    private static final double TOLERANCE = 4.0;

    /** Length added to each end of a guide line. */
    private static final double GUIDE_MARGIN = 20.0;

    /** Distance of one keyboard move in model units. */
    private static final double KEY_STEP = 1.0;

    private final ArrowLine verticalGuide = new ArrowLine();

    private final ArrowLine horizontalGuide = new ArrowLine();

    private DrawingLayer layer;

    /** The x and y lines (edges and centres) of the elements that are not moved. */
    private List xLines = new ArrayList();

    private List yLines = new ArrayList();

    /** The bounds of the moved elements before the move. */
    private Rectangle2d bounds;

    private double deltaX;

    private double deltaY;

    /** The correction found by the last snapsX/snapsY that snapped. */
    private double snapOffset;

    /** The press point of the keyboard move being replayed. */
    private Pnt2d keyPoint;

    public SnapGuide() {
        verticalGuide.setLineColor(4);
        verticalGuide.setLineStyle(4);
        horizontalGuide.setLineColor(4);
        horizontalGuide.setLineStyle(4);
        hideGuides();
    }

    /** Draws the guides on the layer of temporary figures. */
    public void attach(DrawingLayer drawingLayer) {
        detach();
        layer = drawingLayer;
        if (layer != null) {
            layer.addFigure(verticalGuide);
            layer.addFigure(horizontalGuide);
        }
    }

    /**
     * Collects the lines the moved bounds can snap to: the edges and centres of the rectangle
     * presentations of the diagram that are not among the moved ones.
     */
    public void attachGuides(DiagramContext context, List moving, Rectangle2d movedBounds) {
        xLines = new ArrayList();
        yLines = new ArrayList();
        bounds = movedBounds;
        UPresentation[] all = context == null ? new UPresentation[0] : context.getAllPresentations();
        for (int i = 0; all != null && i < all.length; i++) {
            if (!(all[i] instanceof IRectPresentation) || (moving != null && moving.contains(all[i]))) {
                continue;
            }
            Rectangle2d r = ((IRectPresentation) all[i]).getRect();
            xLines.add(new double[] { r.x, r.y, r.y + r.height });
            xLines.add(new double[] { r.x + r.width / 2.0, r.y, r.y + r.height });
            xLines.add(new double[] { r.x + r.width, r.y, r.y + r.height });
            yLines.add(new double[] { r.y, r.x, r.x + r.width });
            yLines.add(new double[] { r.y + r.height / 2.0, r.x, r.x + r.width });
            yLines.add(new double[] { r.y + r.height, r.x, r.x + r.width });
        }
    }

    /** Starts the snap of a new pointer position: the guides are hidden until a line is found. */
    public void beginSnap() {
        hideGuides();
        snapOffset = 0.0;
    }

    /** The displacement of the moved bounds at the pointer position. */
    public void setDelta(double dx, double dy) {
        deltaX = dx;
        deltaY = dy;
    }

    /**
     * Whether the moved bounds, displaced by dx, have an edge or the centre near an x line of
     * another element; the correction is then given by {@link #getSnapOffset} and the guide
     * drawn along the line.
     */
    public boolean snapsX(double dx) {
        if (bounds == null) {
            return false;
        }
        double[] edges = { bounds.x + dx, bounds.x + dx + bounds.width / 2.0,
                bounds.x + dx + bounds.width };
        double[] best = findLine(xLines, edges);
        if (best == null) {
            return false;
        }
        snapOffset = best[3];
        double top = Math.min(best[1], bounds.y + deltaY) - GUIDE_MARGIN;
        double bottom = Math.max(best[2], bounds.y + deltaY + bounds.height) + GUIDE_MARGIN;
        verticalGuide.setPoints(new Pnt2d[] { new Pnt2d(best[0], top), new Pnt2d(best[0], bottom) });
        return true;
    }

    /** As {@link #snapsX}, for the y lines and a displacement dy. */
    public boolean snapsY(double dy) {
        if (bounds == null) {
            return false;
        }
        double[] edges = { bounds.y + dy, bounds.y + dy + bounds.height / 2.0,
                bounds.y + dy + bounds.height };
        double[] best = findLine(yLines, edges);
        if (best == null) {
            return false;
        }
        snapOffset = best[3];
        double left = Math.min(best[1], bounds.x + deltaX) - GUIDE_MARGIN;
        double right = Math.max(best[2], bounds.x + deltaX + bounds.width) + GUIDE_MARGIN;
        horizontalGuide.setPoints(new Pnt2d[] { new Pnt2d(left, best[0]), new Pnt2d(right, best[0]) });
        return true;
    }

    /** The correction found by the last snapsX or snapsY that snapped. */
    public double getSnapOffset() {
        return snapOffset;
    }

    /** Forgets the x correction once it is applied (the guide stays drawn). */
    public void clearX() {
        snapOffset = 0.0;
    }

    /** Forgets the y correction once it is applied (the guide stays drawn). */
    public void clearY() {
        snapOffset = 0.0;
    }

    /** Ends the move: the guides are removed and the lines forgotten. */
    public void reset() {
        detach();
        hideGuides();
        xLines = new ArrayList();
        yLines = new ArrayList();
        bounds = null;
        deltaX = 0.0;
        deltaY = 0.0;
        snapOffset = 0.0;
    }

    /** The point a keyboard move of the presentations is pressed at: their top left corner. */
    public Pnt2d prepareKeyMove(UPresentation[] presentations) {
        double x = Double.MAX_VALUE;
        double y = Double.MAX_VALUE;
        for (int i = 0; presentations != null && i < presentations.length; i++) {
            if (presentations[i] instanceof IRectPresentation) {
                Rectangle2d r = ((IRectPresentation) presentations[i]).getRect();
                x = Math.min(x, r.x);
                y = Math.min(y, r.y);
            }
        }
        if (x == Double.MAX_VALUE) {
            x = 0.0;
            y = 0.0;
        }
        keyPoint = new Pnt2d(x, y);
        return new Pnt2d(keyPoint.x, keyPoint.y);
    }

    /** The point the keyboard move is dragged to: one step from the press point along the key. */
    public Pnt2d prepareKeyDrag(KeyEvent e, UPresentation[] presentations) {
        if (keyPoint == null) {
            prepareKeyMove(presentations);
        }
        double dx = 0.0;
        double dy = 0.0;
        if (ModeUtil.isLeftKey(e)) {
            dx = -KEY_STEP;
        } else if (ModeUtil.isRightKey(e)) {
            dx = KEY_STEP;
        } else if (ModeUtil.isUpKey(e)) {
            dy = -KEY_STEP;
        } else if (ModeUtil.isDownKey(e)) {
            dy = KEY_STEP;
        }
        return new Pnt2d(keyPoint.x + dx, keyPoint.y + dy);
    }

    /** The nearest line within the tolerance of one of the values: {line, from, to, offset}. */
    private static double[] findLine(List lines, double[] values) {
        double[] best = null;
        double bestDistance = TOLERANCE;
        for (int i = 0; i < lines.size(); i++) {
            double[] line = (double[]) lines.get(i);
            for (int j = 0; j < values.length; j++) {
                double d = Math.abs(line[0] - values[j]);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = new double[] { line[0], line[1], line[2], line[0] - values[j] };
                }
            }
        }
        return best;
    }

    private void hideGuides() {
        Pnt2d[] none = { new Pnt2d(0.0, 0.0), new Pnt2d(0.0, 0.0) };
        verticalGuide.setPoints(none);
        horizontalGuide.setPoints(none);
    }

    private void detach() {
        if (layer != null) {
            layer.removeFigure(verticalGuide);
            layer.removeFigure(horizontalGuide);
            layer = null;
        }
    }
}
