package unnamed;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The diagram panel of an editor seen as a canvas: the figures of its layers, their selection,
 * and the drawing of the panel. {@link #getCanvas()} is the panel itself.
 */
public class CanvasAdapter extends ComponentAdapter implements DiagramCanvas {

    private final DiagramPanel panel;

    /** Nesting depth of begin/end and lock/unlock: repaints wait until it is back to 0. */
    private int updateDepth = 0;
    private boolean paintPending = false;

    public CanvasAdapter(DiagramPanel panel) {
        super(panel);
        this.panel = panel;
    }

    /** The diagram panel drawn on. */
    public DiagramPanel getCanvas() {
        return panel;
    }

    /** Whether the panel is on screen. */
    public boolean isShowing() {
        return panel.isShowing();
    }

    /** Puts the component of a presentation shape on the panel, at the bounds it was given. */
    public void addComponent(ProgressContext component) {
        if (component != null && component.getComponent() != null
                && component.getComponent().getParent() != panel) {
            panel.add(component.getComponent());
        }
    }

    private Layer topLayer() {
        Layer[] layers = panel.getLayers();
        if (layers.length == 0) {
            Layer layer = new Layer();
            layer.setContainer(panel);
            panel.addLayer(layer);
            return layer;
        }
        return layers[layers.length - 1];
    }

    // ---------------------------------------------------------------- DiagramCanvas

    /** Clears the panel's buffer. */
    @Override
    public void reset() {
        panel.reset();
    }

    /** Draws the layers into the panel's buffer again. */
    @Override
    public void update() {
        if (updateDepth > 0) {
            paintPending = true;
            return;
        }
        panel.refreshLayers();
    }

    /** Shows the buffer on screen. */
    @Override
    public void paint() {
        if (updateDepth > 0) {
            paintPending = true;
            return;
        }
        panel.repaint();
    }

    @Override
    public void addItem(DiagramItem item) {
        topLayer().addFigure(item);
    }

    @Override
    public void removeItem(DiagramItem item) {
        Layer[] layers = panel.getLayers();
        for (int i = 0; i < layers.length; i++) {
            layers[i].removeFigure(item);
        }
    }

    /** The left edge of the visible part of the panel, in pixels. */
    @Override
    public int getCount() {
        return panel.getVisibleRect().x;
    }

    /** The top edge of the visible part of the panel, in pixels. */
    @Override
    public int getIndex() {
        return panel.getVisibleRect().y;
    }

    /** Starts a batch of changes: the panel is redrawn once, at the matching {@link #end()}. */
    @Override
    public void begin() {
        updateDepth++;
    }

    @Override
    public void end() {
        if (updateDepth > 0 && --updateDepth == 0 && paintPending) {
            paintPending = false;
            panel.refreshLayers();
            panel.repaint();
        }
    }

    @Override
    public void lock() {
        begin();
    }

    @Override
    public void unlock() {
        end();
    }

    @Override
    public List findItems(Rectangle rectangle, int mode, boolean selectOne) {
        return panel.pickItems(rectangle, mode, selectOne);
    }

    /** Selects every figure that can be picked. */
    @Override
    public void select() {
        panel.selectItems(panel.getActiveItems());
    }

    @Override
    public void deselect() {
        List selected = panel.getSelectedItems();
        for (int i = 0; i < selected.size(); i++) {
            ((ElementView) selected.get(i)).setSelected(false);
        }
        panel.fireEvent(new ChangeEvent2(panel, selected, Collections.EMPTY_LIST));
    }

    /** The figures of all layers. */
    @Override
    public List getItems() {
        List result = new ArrayList();
        Layer[] layers = panel.getLayers();
        for (int i = 0; i < layers.length; i++) {
            result.addAll(layers[i].getFigures());
        }
        return result;
    }

    /** Orders each layer's figures so that the deepest presentations are drawn first. */
    @Override
    public void sort() {
        Layer[] layers = panel.getLayers();
        for (int i = 0; i < layers.length; i++) {
            List figures = new ArrayList(layers[i].getFigures());
            figures.sort(new Comparator() {
                @Override
                public int compare(Object a, Object b) {
                    return Integer.compare(((ElementView) b).getDepth(), ((ElementView) a).getDepth());
                }
            });
            layers[i].removeAllFigures();
            for (int j = 0; j < figures.size(); j++) {
                layers[i].addFigure(figures.get(j));
            }
        }
    }

    /** The views of the given type. */
    @Override
    public List getItem(int type) {
        return panel.getItemsByType(type);
    }

    /** Makes every figure compute its bounds again. */
    @Override
    public void validateItems() {
        List items = getItems();
        for (int i = 0; i < items.size(); i++) {
            ((ElementView) items.get(i)).reset();
        }
    }

    @Override
    public Layer[] getSlots() {
        return panel.getLayers();
    }

    /** The canvas has no table of its own. */
    @Override
    public PaintSpec getModel() {
        return null;
    }

    @Override
    public boolean isReady() {
        return panel.isDisplayable() && panel.getWidth() > 0 && panel.getHeight() > 0;
    }

    /** Puts the panel into the given parent component. */
    @Override
    public void attach(ProgressContext parent) {
        if (parent != null && parent.getComponent() instanceof java.awt.Container) {
            ((java.awt.Container) parent.getComponent()).add(panel);
        }
    }

    @Override
    public List getSelection() {
        return panel.getSelectedItems();
    }

    @Override
    public void setSelection(List items) {
        List before = panel.getSelectedItems();
        for (int i = 0; i < before.size(); i++) {
            ((ElementView) before.get(i)).setSelected(false);
        }
        panel.markItemsSelected(items);
        panel.fireEvent(new ChangeEvent2(panel, before, panel.getSelectedItems()));
    }

    @Override
    public void addSelection(List items) {
        panel.selectItems(items);
    }

    @Override
    public Graphics2D createGraphics() {
        return (Graphics2D) panel.getGraphics();
    }
}
