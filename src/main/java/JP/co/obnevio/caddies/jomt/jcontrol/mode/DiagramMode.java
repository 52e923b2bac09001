package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.CoordinateConverter;
import unnamed.ElementView;
import unnamed.UIView;

/**
 * Base of the modes of a diagram editor. A mode is bound to one editor (a {@link DiagramView},
 * set when the editor is opened or when the editor pushes the mode); it turns the editor's mouse
 * and key events into commands, which it sends with {@link #executeCommand}.
 * <p>
 * The mode reaches its editor through these fields, all set by {@link #setDiagramView}:
 * the editor itself, its canvas, the canvas' coordinate converter (view pixels to model
 * coordinates), the {@link DiagramContext} (the diagram and the elements the editor marks),
 * the {@link EditStateManager} (repaint, selection, temporary state) and the
 * {@link DrawingLayer} (the temporary figures the mode draws, such as rubber bands).
 */
public class DiagramMode extends JomtMode {

    /** Whether editors scroll to show elements that are moved or created off screen. */
    private static boolean autoPanToShow = true;

    /** Half the size of the square around the pointer in which elements are looked for. */
    protected static final int HIT_MARGIN = 2;

    protected DiagramView diagramView;

    protected DiagramCanvas canvas;

    protected CoordinateConverter coordinateConverter;

    protected DiagramContext diagramContext;

    protected EditStateManager editStateManager;

    protected DrawingLayer drawingLayer;

    public static void setAutoPanToShow(boolean autoPan) {
        autoPanToShow = autoPan;
    }

    public static boolean isAutoPanToShow() {
        return autoPanToShow;
    }

    /** Binds the mode to a diagram editor. */
    public void setDiagramView(DiagramView view) {
        this.diagramView = view;
        if (view == null) {
            canvas = null;
            coordinateConverter = null;
            diagramContext = null;
            editStateManager = null;
            drawingLayer = null;
            return;
        }
        canvas = view.getCanvas();
        coordinateConverter = view.getCoordinateConverter();
        diagramContext = new DiagramContext(view);
        editStateManager = new EditStateManager(view);
        drawingLayer = new DrawingLayer(view);
    }

    public DiagramView getDiagramView() {
        return diagramView;
    }

    /** Binds the mode to the editor that pushes it. */
    @Override
    public void attachTo(UIView view) {
        super.attachTo(view);
        if (view instanceof DiagramView && view != diagramView) {
            setDiagramView((DiagramView) view);
        }
    }

    /** The diagram of the editor, or null when the mode is not bound. */
    protected UDiagram getDiagram() {
        return diagramView == null ? null : diagramView.getDiagram();
    }

    /** The model point under the mouse event. */
    protected Pnt2d toModelPoint(MouseEvent e) {
        CoordinateConverter c = currentConverter();
        return new Pnt2d(c.toModelX(e.getX()), c.toModelY(e.getY()));
    }

    /**
     * The element views under the mouse event, topmost first. A non-zero kind keeps only the
     * views with all those flag bits; with selectOne only the topmost one is returned.
     */
    protected List findViews(MouseEvent e, int kind, boolean selectOne) {
        return findViews(new Rectangle(e.getX() - HIT_MARGIN, e.getY() - HIT_MARGIN,
                2 * HIT_MARGIN, 2 * HIT_MARGIN), kind, selectOne);
    }

    /** The element views under the model point, topmost first (see above). */
    protected List findViews(Pnt2d p, int kind, boolean selectOne) {
        CoordinateConverter c = currentConverter();
        int x = (int) Math.round(c.toViewX(p.x));
        int y = (int) Math.round(c.toViewY(p.y));
        return findViews(new Rectangle(x - HIT_MARGIN, y - HIT_MARGIN, 2 * HIT_MARGIN,
                2 * HIT_MARGIN), kind, selectOne);
    }

    /** The element views in the rectangle of view pixels, topmost first (see above). */
    protected List findViews(Rectangle area, int kind, boolean selectOne) {
        if (canvas == null) {
            return new ArrayList(0);
        }
        return canvas.pickItems(area, kind, selectOne);
    }

    /** The topmost view of a list of views found at a point, or null when it is empty. */
    protected ElementView pickTopTarget(List views) {
        if (views == null || views.isEmpty()) {
            return null;
        }
        return (ElementView) views.get(0);
    }

    private CoordinateConverter currentConverter() {
        if (diagramView != null && diagramView.getCoordinateConverter() != null) {
            coordinateConverter = diagramView.getCoordinateConverter();
        }
        return coordinateConverter != null ? coordinateConverter : new CoordinateConverter();
    }
}
