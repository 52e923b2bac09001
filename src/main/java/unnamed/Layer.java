package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * A layer of a diagram panel: an ordered list of figures drawn into the panel's buffer, picked by
 * the editor modes, and overlay figures painted straight onto the panel above the buffer (rubber
 * bands and other feedback that changes with every mouse move).
 */
public class Layer {

    /** Whether the layer is drawn. */
    public boolean visible = true;

    /** Whether the layer's figures can be picked. */
    public boolean active = true;

    private final List figures = new ArrayList();
    private final List overlays = new ArrayList();

    /** The panel the layer belongs to, set by {@link #setContainer}; needed for overlays. */
    private LayerContainer container;

    public Layer() {
    }

    public void setContainer(LayerContainer container) {
        this.container = container;
    }

    public LayerContainer getContainer() {
        return container;
    }

    // ---------------------------------------------------------------- figures

    public void addFigure(Object figure) {
        if (figure instanceof ElementView && !figures.contains(figure)) {
            figures.add(figure);
        }
    }

    public void removeFigure(Object figure) {
        figures.remove(figure);
        overlays.remove(figure);
    }

    public void removeAllFigures() {
        figures.clear();
    }

    /** The figures of the layer; the list is not to be modified. */
    public List getFigures() {
        return Collections.unmodifiableList(figures);
    }

    public boolean containsFigure(Object figure) {
        return figures.contains(figure);
    }

    /** Adds a figure painted over the buffer on every repaint of the panel. */
    public void addOverlay(ElementView figure) {
        if (figure != null && !overlays.contains(figure)) {
            overlays.add(figure);
        }
    }

    public void removeOverlay(ElementView figure) {
        overlays.remove(figure);
    }

    public void clearOverlays() {
        overlays.clear();
    }

    // ---------------------------------------------------------------- drawing

    /** Draws the visible figures into the context, in order. */
    public void draw(DrawingContext context) {
        // A panel that is not displayable (an editor made only to export a diagram) has no
        // buffer and so no renderer: there is nothing to draw into.
        if (context.getRenderer() == null) {
            return;
        }
        for (int i = 0; i < figures.size(); i++) {
            ElementView view = (ElementView) figures.get(i);
            if (view.visible) {
                view.update(context);
            }
        }
    }

    /**
     * Draws the visible figures again after the panel's buffer was rebuilt (see
     * DiagramPanel.refreshLayers, which sets the context's view area to the visible part).
     */
    public void refresh(DrawingContext context) {
        draw(context);
    }

    /** Paints the overlay figures onto the container's screen graphics. */
    public void paintOverlay() {
        if (overlays.isEmpty() || !(container instanceof java.awt.Component)) {
            return;
        }
        Graphics g = ((java.awt.Component) container).getGraphics();
        if (g == null) {
            return;
        }
        try {
            // the overlays are in model coordinates, as the figures drawn into the buffer
            if (container instanceof DiagramPanel && ((DiagramPanel) container).canvas != null
                    && ((DiagramPanel) container).canvas.getCoordinateConverter() != null) {
                ((java.awt.Graphics2D) g).transform(
                        ((DiagramPanel) container).canvas.getCoordinateConverter().getTransform());
            }
            DrawingContext context = new DrawingContext(new GraphicsCanvas(g));
            for (int i = 0; i < overlays.size(); i++) {
                ElementView view = (ElementView) overlays.get(i);
                if (view.visible) {
                    view.update(context);
                }
            }
        } finally {
            g.dispose();
        }
    }

    /** Deselects every figure and forgets their cached state. */
    public void resetState() {
        List all = allViews();
        for (int i = 0; i < all.size(); i++) {
            ElementView view = (ElementView) all.get(i);
            view.setSelected(false);
            view.reset();
        }
    }

    // ---------------------------------------------------------------- picking

    /**
     * The views under the rectangle, topmost first, among all the layer's views and their
     * descendants. A non-zero mode keeps only views with one of those flag bits (the default
     * selection mode picks with 1 | 0x40: shape bodies and relation lines, or texts); with
     * selectOne only the topmost view is returned.
     */
    public List pickViews(GraphicsContext context, Rectangle rect, int mode, boolean selectOne) {
        List result = new ArrayList();
        for (int i = figures.size() - 1; i >= 0; i--) {
            pick((ElementView) figures.get(i), context, rect, mode, selectOne, result);
            if (selectOne && !result.isEmpty()) {
                break;
            }
        }
        return result;
    }

    /** All the views under the rectangle, topmost first (see {@link #pickViews}). */
    public List pickAllViews(GraphicsContext context, Rectangle rect, int mode) {
        return pickViews(context, rect, mode, false);
    }

    private void pick(ElementView view, GraphicsContext context, Rectangle rect, int mode,
            boolean selectOne, List result) {
        if (!view.visible || !view.hittable) {
            return;
        }
        GraphicsUtil first = null;
        if (!view.transforms.isEmpty()) {
            first = (GraphicsUtil) view.transforms.get(0);
            first.save(context);
            for (int i = 0; i < view.transforms.size(); i++) {
                ((GraphicsUtil) view.transforms.get(i)).apply(context);
            }
        }
        try {
            for (int i = view.children.size() - 1; i >= 0; i--) {
                pick((ElementView) view.children.get(i), context, rect, mode, selectOne, result);
                if (selectOne && !result.isEmpty()) {
                    return;
                }
            }
        } finally {
            if (first != null) {
                first.restore(context);
            }
        }
        if ((mode == 0 || (view.getFlags() & mode) != 0) && view.selectable && !result.contains(view)
                && view.hit(context, rect)) {
            result.add(view);
        }
    }

    // ---------------------------------------------------------------- queries

    private List allViews() {
        List result = new ArrayList();
        for (int i = 0; i < figures.size(); i++) {
            result.addAll(((ElementView) figures.get(i)).getAllViews());
        }
        return result;
    }

    public List getSelectedViews() {
        List result = new ArrayList();
        List all = allViews();
        for (int i = 0; i < all.size(); i++) {
            ElementView view = (ElementView) all.get(i);
            if (view.isSelected()) {
                result.add(view);
            }
        }
        return result;
    }

    /** The views that can be picked: visible and hittable. */
    public List getActiveViews() {
        List result = new ArrayList();
        if (!active) {
            return result;
        }
        List all = allViews();
        for (int i = 0; i < all.size(); i++) {
            ElementView view = (ElementView) all.get(i);
            if (view.visible && view.hittable) {
                result.add(view);
            }
        }
        return result;
    }

    public List getViewsByType(int type) {
        List result = new ArrayList();
        List all = allViews();
        for (int i = 0; i < all.size(); i++) {
            ElementView view = (ElementView) all.get(i);
            if (view.elementType == type) {
                result.add(view);
            }
        }
        return result;
    }
}
