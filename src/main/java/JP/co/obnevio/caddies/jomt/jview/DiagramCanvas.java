package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.text.JTextComponent;
import javax.swing.SwingUtilities;

import unnamed.CanvasAdapter;
import unnamed.ChangeEvent2;
import unnamed.CoordinateConverter;
import unnamed.DiagramPanel;
import unnamed.ElementView;
import unnamed.GraphicsCanvas;
import unnamed.Layer;
import unnamed.RenderState;

/**
 * The drawing surface of a diagram editor. It draws the diagram's view elements (through its
 * figure layer), holds the selection of element views, and prints and exports the diagram.
 */
public class DiagramCanvas extends DiagramPanel {

    /** Margin around the diagram contents, in view pixels. */
    private static final int MARGIN = 50;

    private final DiagramView view;

    /** The layer holding the diagram view element (and the modes' feedback figures). */
    private final Layer figureLayer;

    /** The grid layer, drawn below the figures. */
    private final GridLayer gridLayer;

    /** The layer of the feedback figures of the editor modes (previews, markers), on top. */
    private final Layer feedbackLayer;

    /** While > 0, changes of the feedback do not redraw the canvas. */
    private int repaintLock = 0;

    private boolean dirty = false;

    private int totalPageCount = 1;

    private int currentPageNumber = 1;

    /** Bounds used when exporting a part of the diagram; null for the whole diagram. */
    private Rectangle2d drawBounds;

    private CanvasAdapter adapter;

    /** The text components of the labels being edited in place (children of this canvas). */
    private final List inPlaceEditors = new ArrayList();

    public DiagramCanvas(DiagramView view) {
        super();
        this.view = view;
        gridLayer = new GridLayer(view);
        addLayer(gridLayer);
        figureLayer = new Layer() {
            /** The views of the layer with their figures (view elements, shapes, labels). */
            @Override
            public List getFigures() {
                List all = new ArrayList();
                for (Iterator i = super.getFigures().iterator(); i.hasNext();) {
                    all.addAll(((ElementView) i.next()).getAllViews());
                }
                return all;
            }
        };
        addLayer(figureLayer);
        feedbackLayer = new Layer();
        addLayer(feedbackLayer);
        gridLayer.setContainer(this);
        figureLayer.setContainer(this);
        feedbackLayer.setContainer(this);
        setFocusable(true);
    }

    // ------------------------------------------------------------------ creation of converters

    /**
     * A converter that shows the model area starting at (x, y) at the given scale.
     */
    public static CoordinateConverter createConverter(double x, double y, double width,
            double height, double scale) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.setScale(scale);
        converter.setOffset(x, y);
        return converter;
    }

    public static CoordinateConverter createViewport(double x, double y, double width,
            double height, double scale) {
        return createConverter(x, y, width, height, scale);
    }

    /** A converter at scale 1 that shows the model area starting at (x, y). */
    public static CoordinateConverter createDrawingBounds(double x, double y, int width,
            int height) {
        return createConverter(x, y, width, height, 1.0d);
    }

    // ------------------------------------------------------------------ contents

    /** The adapter through which the golf framework draws this canvas. */
    public CanvasAdapter getAdapter() {
        if (adapter == null) {
            adapter = new CanvasAdapter(this);
        }
        return adapter;
    }

    public DiagramView getView() {
        return view;
    }

    public DiagramViewElement getDiagramViewElement() {
        return view.getDiagramViewElement();
    }

    public DiagramViewElement getViewElement() {
        return view.getDiagramViewElement();
    }

    /** Shows the diagram view element; called when the view's diagram is set. */
    void attachViewElement(DiagramViewElement element) {
        List figures = new ArrayList(figureLayer.getFigures());
        for (int i = 0; i < figures.size(); i++) {
            if (figures.get(i) instanceof DiagramViewElement) {
                figureLayer.removeFigure(figures.get(i));
            }
        }
        if (element != null) {
            figureLayer.addFigure(element);
        }
    }

    public Layer getFigureLayer() {
        return figureLayer;
    }

    public GridLayer getGridLayer() {
        return gridLayer;
    }

    /** The view elements of the diagram's presentations. */
    public List getElementViews() {
        DiagramViewElement element = view.getDiagramViewElement();
        if (element == null) {
            return new ArrayList();
        }
        return new ArrayList(element.getChildren());
    }

    /** The view elements with their figures (the labels of their names...). */
    public List getElements() {
        return getFigures();
    }

    public List getViewElements() {
        return getElementViews();
    }

    public List getFigures() {
        return figureLayer.getFigures();
    }

    // ------------------------------------------------------------------ selection

    public List getSelectedElements() {
        return getSelectedItems();
    }

    public List getSelection() {
        return getSelectedItems();
    }

    public Object[] getSelectedModels() {
        return view.getSelectedModels();
    }

    public void setSelectedElements(List elements) {
        if (elements != null) {
            selectItems(elements);
        }
    }

    public void select(List elements) {
        setSelectedElements(elements);
    }

    public void setSelection(List elements) {
        clearSelection();
        setSelectedElements(elements);
    }

    public void clearSelectedElements() {
        clearSelection();
    }

    /** Deselects every element view and tells the selection listeners. */
    public void clearSelection() {
        List before = getSelectedItems();
        if (before.isEmpty()) {
            return;
        }
        for (int i = 0; i < before.size(); i++) {
            ((ElementView) before.get(i)).setSelected(false);
        }
        fireEvent(new ChangeEvent2(this, before, Collections.EMPTY_LIST));
    }

    // ------------------------------------------------------------------ focus

    public void activate() {
        requestFocusInWindow();
    }

    public void focusDiagram() {
        requestFocusInWindow();
    }

    public void restoreFocus() {
        requestFocusInWindow();
    }

    // ------------------------------------------------------------------ bounds and refresh

    /** The model bounds of the whole diagram. */
    public Rectangle2d getWholeBounds() {
        DiagramViewElement element = view.getDiagramViewElement();
        Rectangle2d bounds = element != null ? element.getBounds() : null;
        if (bounds == null) {
            return new Rectangle2d(0, 0, 0, 0);
        }
        return bounds;
    }

    /** The visible area of the canvas in the window, in view (pixel) coordinates. */
    public Rectangle getVisibleBounds() {
        return getVisibleRect();
    }

    public void setDrawBounds(Rectangle2d bounds) {
        drawBounds = bounds;
    }

    public Rectangle2d getDrawBounds() {
        return drawBounds != null ? drawBounds : getWholeBounds();
    }

    /** Resizes the canvas to hold the whole diagram at the current scale. */
    public void refreshBounds() {
        Rectangle2d bounds = getWholeBounds();
        CoordinateConverter c = view.getCoordinateConverter();
        int width = (int) Math.ceil(c.toViewX(bounds.getX() + bounds.getWidth())) + MARGIN;
        int height = (int) Math.ceil(c.toViewY(bounds.getY() + bounds.getHeight())) + MARGIN;
        Dimension size = new Dimension(Math.max(width, 1), Math.max(height, 1));
        if (!size.equals(getPreferredSize())) {
            setPreferredSize(size);
            revalidate();
        }
    }

    public void updateBounds() {
        DiagramViewElement element = view.getDiagramViewElement();
        if (element != null) {
            element.updateBounds(element.getChildren());
        }
        refreshBounds();
    }

    public void refreshScrollBars() {
        if (getParent() instanceof JViewport) {
            ((JViewport) getParent()).revalidate();
        }
        revalidate();
    }

    public void refreshRulers() {
        if (getParent() instanceof JViewport && getParent().getParent() != null) {
            getParent().getParent().repaint();
        }
    }

    public void refreshGrid() {
        gridLayer.refreshGrid();
        repaintCanvas();
    }

    public void prepareUpdate() {
        resetLayers();
    }

    public void validateCanvas() {
        validate();
    }

    /**
     * Draws the layers into the buffer in model coordinates: the buffer's graphics takes the
     * view's converter (zoom and scroll offset) while they are drawn.
     */
    @Override
    public void refreshLayers() {
        CoordinateConverter c = view.getCoordinateConverter();
        Graphics2D g = getGraphics2D();
        if (c == null || g == null) {
            super.refreshLayers();
            return;
        }
        canvas.setCoordinateConverter(c);
        java.awt.geom.AffineTransform saved = g.getTransform();
        g.transform(c.getTransform());
        try {
            super.refreshLayers();
        } finally {
            g.setTransform(saved);
        }
    }

    /** Redraws every layer into the buffer and shows it. */
    public void repaintCanvas() {
        if (canvas == null) {
            return;
        }
        canvas.setCoordinateConverter(view.getCoordinateConverter());
        reset();
        // An editor not on screen (an export's hidden editor, a batch run) has no buffer to draw
        // into; it is drawn when it is shown.
        // refreshLayers draws every visible layer once, over the model area the canvas shows.
        if (isDisplayable()) {
            refreshLayers();
        }
        placeInPlaceEditors();
        repaint();
    }

    // ------------------------------------------------------------------ feedback of the modes

    public Layer getFeedbackLayer() {
        return feedbackLayer;
    }

    /** Shows a feedback figure (preview, handle, marker) over the diagram. */
    public void addFigure(Object figure) {
        if (figure != null && !feedbackLayer.containsFigure(figure)) {
            feedbackLayer.addFigure(figure);
        }
        redraw();
    }

    public void removeFigure(Object figure) {
        if (figure != null) {
            feedbackLayer.removeFigure(figure);
        }
        redraw();
    }

    /** Removes every feedback figure. */
    public void clearFigures() {
        feedbackLayer.removeAllFigures();
        feedbackLayer.clearOverlays();
        redraw();
    }

    public void clearFeedback() {
        clearFigures();
    }

    /** Ends the feedback of a mode (its figures are removed). */
    public void endFeedback() {
        clearFigures();
    }

    /** Removes the placeholder figure of an element being created. */
    public void clearDummy() {
        clearFigures();
    }

    /** Removes the markers of possible connection targets. */
    public void clearConnectionMarkers() {
        feedbackLayer.clearOverlays();
        redraw();
    }

    /** Removes the highlight of the connection target. */
    public void clearConnectionHighlights() {
        feedbackLayer.removeAllFigures();
        redraw();
    }

    /** Draws the edges in their own colours again after a connection preview. */
    public void resetEdgeColor() {
        redraw();
    }

    /** Redraws after the feedback figures changed (unless repainting is locked). */
    public void updateFeedback() {
        redraw();
    }

    public void repaintFeedback() {
        redraw();
    }

    public void invalidateFeedback() {
        redraw();
    }

    public void invalidateFigures() {
        redraw();
    }

    /** Marks the buffer out of date; the next {@link #redraw()} rebuilds it. */
    public void markDirty() {
        dirty = true;
    }

    /** Rebuilds the buffer and shows it, unless repainting is locked. */
    public void redraw() {
        if (repaintLock > 0) {
            dirty = true;
            return;
        }
        dirty = false;
        repaintCanvas();
    }

    public void redrawView() {
        redraw();
    }

    /** Brings the canvas size and drawing up to date with the diagram. */
    public void updateView() {
        refreshBounds();
        redraw();
    }

    /** Forgets the feedback and draws the diagram again. */
    public void resetView() {
        feedbackLayer.removeAllFigures();
        feedbackLayer.clearOverlays();
        resetLayers();
        updateView();
    }

    /** Stops redrawing until {@link #unlockRepaint()} (changes are drawn once then). */
    public void lockRepaint() {
        repaintLock++;
    }

    public void unlockRepaint() {
        if (repaintLock > 0 && --repaintLock == 0 && dirty) {
            redraw();
        }
    }

    public void redrawCanvas() {
        repaintCanvas();
    }

    public void refresh() {
        if (SwingUtilities.isEventDispatchThread()) {
            refreshView();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            });
        }
    }

    public void refreshView() {
        refreshBounds();
        placeInPlaceEditors();
        repaintCanvas();
    }

    // ------------------------------------------------------------------ in-place editing

    /**
     * Puts the text editor of every label being edited over the label's box and removes the
     * editors of labels whose editing ended.
     */
    public void placeInPlaceEditors() {
        List editing = new ArrayList();
        collectEditing(getElementViews(), editing);
        List shown = new ArrayList();
        CoordinateConverter c = view.getCoordinateConverter();
        for (int i = 0; i < editing.size(); i++) {
            PresentationElement label = (PresentationElement) editing.get(i);
            JTextComponent text = label.getTextEditor();
            shown.add(text);
            if (text.getParent() != this) {
                add(text);
            }
            if (!inPlaceEditors.contains(text)) {
                inPlaceEditors.add(text);
                forwardKeys(text);
                text.requestFocusInWindow();
            }
            int x = (int) Math.floor(c.toViewX(label.x));
            int y = (int) Math.floor(c.toViewY(label.y));
            int width = (int) Math.ceil(c.toViewX(label.x + label.width)) - x;
            int height = (int) Math.ceil(c.toViewY(label.y + label.height)) - y;
            text.setBounds(x, y, Math.max(width, 40), Math.max(height, text.getPreferredSize().height));
        }
        boolean removed = false;
        for (int i = inPlaceEditors.size() - 1; i >= 0; i--) {
            JTextComponent text = (JTextComponent) inPlaceEditors.get(i);
            if (!shown.contains(text)) {
                if (text.getParent() == this) {
                    remove(text);
                }
                inPlaceEditors.remove(i);
                removed = true;
            }
        }
        if (removed && inPlaceEditors.isEmpty()) {
            requestFocusInWindow();
        }
        repaint();
    }

    /**
     * Hands the keys typed into an in-place editor to the diagram view as well (once per editor),
     * so that its modes see them: the key bindings (Enter commits the text) and the direct editing
     * mode (Escape cancels it).
     */
    private void forwardKeys(JTextComponent text) {
        if (text.getClientProperty(KEY_FORWARDER) != null) {
            return;
        }
        java.awt.event.KeyListener forwarder = new java.awt.event.KeyListener() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent e) {
                view.keyTyped(e);
                placeInPlaceEditors();
            }

            @Override
            public void keyPressed(java.awt.event.KeyEvent e) {
                view.keyPressed(e);
                placeInPlaceEditors();
            }

            @Override
            public void keyReleased(java.awt.event.KeyEvent e) {
                view.keyReleased(e);
                placeInPlaceEditors();
            }
        };
        text.putClientProperty(KEY_FORWARDER, forwarder);
        text.addKeyListener(forwarder);
    }

    /** Client property of an in-place editor whose keys go to the view. */
    private static final String KEY_FORWARDER = "jude.diagram.inplace.key_forwarder";

    private static void collectEditing(List views, List editing) {
        for (int i = 0; i < views.size(); i++) {
            Object item = views.get(i);
            if (item instanceof PresentationElement && ((PresentationElement) item).isEditing()) {
                editing.add(item);
            }
            if (item instanceof ElementView) {
                List children = ((ElementView) item).getChildren();
                if (children != null && !children.isEmpty()) {
                    collectEditing(children, editing);
                }
            }
        }
    }

    /** Paints the diagram, then the in-place editors over it. */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (!inPlaceEditors.isEmpty()) {
            paintChildren(g);
        }
    }

    // ------------------------------------------------------------------ drawing elsewhere

    /**
     * Draws the diagram into another graphics with the given converter, clipped to the given
     * model area (null for no clip).
     */
    public void paintTo(GraphicsCanvas target, CoordinateConverter converter, Rectangle2d area) {
        RenderState savedState = canvas.renderState;
        CoordinateConverter savedConverter = canvas.getCoordinateConverter();
        canvas.setRenderState(target);
        canvas.setCoordinateConverter(converter);
        // drawn elsewhere (image, print): the selection is not drawn
        canvas.setPrinting(true);
        // the figures draw in model coordinates: the target takes the converter (scale, and the
        // model point shown at its origin)
        Graphics2D g = target.getGraphics2D();
        java.awt.geom.AffineTransform savedTransform = g.getTransform();
        g.transform(converter.getTransform());
        try {
            if (area != null) {
                canvas.setViewArea(area.getX(), area.getY(), area.getWidth(), area.getHeight());
                canvas.setViewAreaEnabled(true);
            }
            drawLayers();
        } finally {
            g.setTransform(savedTransform);
            canvas.setViewAreaEnabled(false);
            canvas.setPrinting(false);
            canvas.setCoordinateConverter(savedConverter);
            canvas.setRenderState(savedState);
        }
    }

    public void drawDiagram(GraphicsCanvas target, CoordinateConverter converter, Rectangle2D clip) {
        Rectangle2d area = null;
        if (clip != null) {
            area = new Rectangle2d(clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight());
        }
        paintTo(target, converter, area);
    }

    // ------------------------------------------------------------------ printing

    public void setTotalPageCount(int count) {
        totalPageCount = Math.max(1, count);
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setCurrentPageNumber(int number) {
        currentPageNumber = number;
    }

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    /**
     * The number of pages the diagram takes when printed with the page format: the columns and
     * rows of imageable areas its drawn bounds need at scale 1 (as {@link #getPagePrintable()}
     * prints it), at least one.
     */
    public int computePageCount(PageFormat format) {
        Rectangle2d bounds = getDrawBounds();
        int columns = Math.max(1, (int) Math.ceil(bounds.getWidth() / format.getImageableWidth()));
        int rows = Math.max(1, (int) Math.ceil(bounds.getHeight() / format.getImageableHeight()));
        return columns * rows;
    }

    /**
     * Prints the whole diagram on one page: scaled down to the imageable area when it is larger,
     * else at scale 1.
     */
    public Printable getFitPrintable() {
        return new Printable() {
            @Override
            public int print(Graphics graphics, PageFormat format, int pageIndex)
                    throws PrinterException {
                if (pageIndex > 0) {
                    return NO_SUCH_PAGE;
                }
                Rectangle2d bounds = getDrawBounds();
                double scale = Math.min(1.0d, Math.min(format.getImageableWidth() / Math.max(1.0d, bounds.getWidth()),
                        format.getImageableHeight() / Math.max(1.0d, bounds.getHeight())));
                Graphics2D g2 = (Graphics2D) graphics.create();
                try {
                    g2.translate(format.getImageableX(), format.getImageableY());
                    g2.clipRect(0, 0, (int) format.getImageableWidth(), (int) format.getImageableHeight());
                    paintTo(new GraphicsCanvas(g2), createConverter(bounds.getX(), bounds.getY(),
                            bounds.getWidth(), bounds.getHeight(), scale), bounds);
                } finally {
                    g2.dispose();
                }
                return PAGE_EXISTS;
            }
        };
    }

    /**
     * Prints the diagram over as many pages as needed at scale 1, left to right, top to bottom.
     */
    public Printable getPagePrintable() {
        return new Printable() {
            @Override
            public int print(Graphics graphics, PageFormat format, int pageIndex)
                    throws PrinterException {
                Rectangle2d bounds = getDrawBounds();
                double pageWidth = format.getImageableWidth();
                double pageHeight = format.getImageableHeight();
                int columns = Math.max(1, (int) Math.ceil(bounds.getWidth() / pageWidth));
                int rows = Math.max(1, (int) Math.ceil(bounds.getHeight() / pageHeight));
                if (pageIndex >= columns * rows) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g2 = (Graphics2D) graphics.create();
                try {
                    g2.translate(format.getImageableX(), format.getImageableY());
                    g2.clipRect(0, 0, (int) pageWidth, (int) pageHeight);
                    double x = bounds.getX() + (pageIndex % columns) * pageWidth;
                    double y = bounds.getY() + (pageIndex / columns) * pageHeight;
                    paintTo(new GraphicsCanvas(g2), createConverter(x, y, pageWidth, pageHeight, 1.0d),
                            new Rectangle2d(x, y, pageWidth, pageHeight));
                } finally {
                    g2.dispose();
                }
                return PAGE_EXISTS;
            }
        };
    }
}
