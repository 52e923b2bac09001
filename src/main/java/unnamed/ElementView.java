package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of everything drawn in a diagram view: a node of the figure tree held by the layers of a
 * diagram panel. A view has children, drawn in the order of their layer numbers (a higher layer
 * lies further back: the frame and the grid of a diagram are on layer Integer.MAX_VALUE, the
 * knobs of a figure one layer below the figure, its highlight copy one above), a stack of
 * transforms applied while it is drawn or hit-tested, a selection state, type and flag bits used
 * by the editor modes to find views of a kind, and a holder: the object of the model side it
 * shows (normally a presentation holder).
 */
public abstract class ElementView implements DiagramItem, ElementHandle {

    /** True while "select all" runs: its area then takes every view it meets (DiagramView.enclosedIn). */
    public static boolean selectingAll = false;

    /** The child views, drawn in list order (see {@link #findLayerIndex}). */
    protected List children = new ArrayList();

    /** The view this one is a child of, or null. */
    protected ElementView owner;

    /** The kind of the view; knobs and highlight copies use {@code Knob.TYPE} and below. */
    public int elementType;

    /** What selection adds: 0x1 knobs at the points, 0x2 a highlight copy. */
    protected int selectionFlags = 0x1;

    /** Flag bits used to find views of a kind (0x40 note-like views, 0x8 editable relations ...). */
    protected int flags;

    public boolean visible = true;

    /** Whether the view takes part in hit tests. */
    public boolean hittable = true;

    /** Whether the view paints itself; a view that does not paint can still be hit. */
    protected boolean drawable = true;

    protected boolean draggable = true;

    protected boolean selectable = true;

    protected boolean editable = true;

    protected boolean selected = false;

    /** Set by {@link #draw} when the view was painted the last time. */
    protected boolean drawn = false;

    /** Transforms ({@link GraphicsUtil}) applied in order while the view is drawn or hit. */
    protected List transforms = new ArrayList();

    /** Layer number inside the owner: children with a lower number are drawn before the owner. */
    protected int layer = 0;

    /** Offset of highlight copies. */
    protected double translateX = 0.0d;
    protected double translateY = 0.0d;

    /** Depth of the presentation shown: smaller is in front. */
    protected int depth = 0;

    /** Views that belong together (a relation and its labels) share a group id. */
    protected int groupId = 0;

    /** The model-side object the view shows. */
    protected Object holder;

    /** Directions in which the view may be resized: bit 1 horizontally, bit 2 vertically. */
    protected int direction = 0x3;

    // ---------------------------------------------------------------- drawing

    /** Draws the view: the base draws the visible children. */
    public void draw(DrawingContext context) {
        drawn = false;
        if (!visible) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            ElementView child = (ElementView) children.get(i);
            if (child.visible) {
                child.draw(context);
            }
        }
        drawn = true;
    }

    /**
     * Brings the view up to date on the given context; views that are painted simply draw,
     * views that place components (see PresentationShape) override it.
     */
    public void update(DrawingContext context) {
        if (drawable) {
            draw(context);
        }
    }

    /** Forgets cached state such as computed bounds; the base has none. */
    public void reset() {
        for (int i = 0; i < children.size(); i++) {
            ((ElementView) children.get(i)).reset();
        }
    }

    /** Whether the view was painted the last time it was drawn. */
    public boolean isDrawn() {
        return drawn;
    }

    /**
     * Whether the view, or one of its children, covers the rectangle (in the coordinates of the
     * context after the view's transforms).
     */
    public boolean hit(GraphicsContext context, Rectangle rect) {
        if (!hittable || !visible) {
            return false;
        }
        GraphicsUtil first = null;
        if (!transforms.isEmpty()) {
            first = (GraphicsUtil) transforms.get(0);
            first.save(context);
            for (int i = 0; i < transforms.size(); i++) {
                ((GraphicsUtil) transforms.get(i)).apply(context);
            }
        }
        try {
            if (intersects(new Rectangle2d(rect.x, rect.y, Math.max(rect.width, 1),
                    Math.max(rect.height, 1)))) {
                return true;
            }
            for (int i = 0; i < children.size(); i++) {
                ElementView child = (ElementView) children.get(i);
                if (child.hittable && child.hit(context, rect)) {
                    return true;
                }
            }
            return false;
        } finally {
            if (first != null) {
                first.restore(context);
            }
        }
    }

    /** Whether the view's own shape meets the rectangle; the base has no shape. */
    public boolean intersects(Rectangle2d rect) {
        return false;
    }

    /** Whether the point lies on the view. */
    public boolean contains(double x, double y) {
        return intersects(new Rectangle2d(x, y, 1.0d, 1.0d));
    }

    /**
     * The laid-out lines of the view's text, each an Object[] {Pnt2d origin, TextLayout}, measured
     * with the given context; views that show no text have none (text figures override this).
     */
    protected List layoutLines(GraphicsContext g) {
        return new ArrayList();
    }

    /** Whether the view's shapes are drawn without gradient fill. */
    public boolean isGradientSuppressed() {
        return false;
    }

    /**
     * The index of the first view in the list (ordered from the back, higher layers first) whose
     * layer is below the given layer: the children before it (at the owner's layer or behind it)
     * are drawn before their owner, the others in front of it.
     */
    public static int findLayerIndex(List views, int layer) {
        int i = 0;
        while (i < views.size() && ((ElementView) views.get(i)).layer >= layer) {
            i++;
        }
        return i;
    }

    // ---------------------------------------------------------------- tree

    /**
     * Adds a child, keeping the children ordered from the back (higher layer numbers first); among
     * equal layers the views of presentations ({@link #isDepthOrdered}) lie by their depth (the
     * deeper further back), and the newest child is drawn last.
     */
    public void addChild(ElementView child) {
        if (child == null || children.contains(child)) {
            return;
        }
        int index = children.size();
        while (index > 0 && isBehind(child, (ElementView) children.get(index - 1))) {
            index--;
        }
        children.add(index, child);
        child.owner = this;
    }

    /**
     * Whether the child goes before the other view: on a higher layer, or deeper (views that
     * neither draw nor are hit are passed).
     */
    private static boolean isBehind(ElementView child, ElementView other) {
        if (other.layer != child.layer || !child.isDepthOrdered()) {
            return other.layer < child.layer;
        }
        return other.isDepthOrdered() ? other.depth < child.depth : !other.drawable && !other.hittable;
    }

    /** Whether the view shows a presentation, so that it lies among its siblings by its depth. */
    protected boolean isDepthOrdered() {
        return false;
    }

    public void removeChild(ElementView child) {
        if (children.remove(child)) {
            child.owner = null;
        }
    }

    public void removeAllChildren() {
        for (int i = 0; i < children.size(); i++) {
            ((ElementView) children.get(i)).owner = null;
        }
        children.clear();
    }

    /** The child views; the list is not to be modified. */
    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** The first child view, or this view when it has none. */
    public ElementView getChildView() {
        return children.isEmpty() ? this : (ElementView) children.get(0);
    }

    /** The view this one is a child of, or null. */
    public ElementView getParentElement() {
        return owner;
    }

    /** This view and all its descendants, depth first. */
    public List getAllViews() {
        List result = new ArrayList();
        collect(result);
        return result;
    }

    private void collect(List result) {
        result.add(this);
        for (int i = 0; i < children.size(); i++) {
            ((ElementView) children.get(i)).collect(result);
        }
    }

    // ---------------------------------------------------------------- transforms

    public void addTransform(GraphicsUtil transform) {
        transforms.add(transform);
    }

    /** The transform steps ({@link GraphicsUtil}) applied to the view, in order. */
    public List getTransforms() {
        return transforms;
    }

    public void removeTransform(GraphicsUtil transform) {
        transforms.remove(transform);
    }

    public void clearTransforms() {
        transforms.clear();
    }

    // ---------------------------------------------------------------- state

    public void setSelected(boolean selected) {
        this.selected = selected && selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            selected = false;
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectionFlags(int selectionFlags) {
        this.selectionFlags = selectionFlags;
    }

    public int getSelectionFlags() {
        return selectionFlags;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setHittable(boolean hittable) {
        this.hittable = hittable;
    }

    public boolean isHittable() {
        return hittable;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public boolean isDrawable() {
        return drawable;
    }

    /** An enabled view takes part in hit tests; a disabled one is only drawn. */
    public void setEnabled(boolean enabled) {
        this.hittable = enabled;
    }

    public boolean isEnabled() {
        return hittable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setLayer(int layer) {
        this.layer = layer;
        if (owner != null) {
            ElementView parent = owner;
            parent.removeChild(this);
            parent.addChild(this);
        }
    }

    public int getLayer() {
        return layer;
    }

    /** Sets the depth; a view of a presentation takes its place among its siblings again. */
    public void setDepth(int depth) {
        boolean moved = depth != this.depth && owner != null && isDepthOrdered();
        this.depth = depth;
        if (moved) {
            ElementView parent = owner;
            parent.removeChild(this);
            parent.addChild(this);
        }
    }

    public int getDepth() {
        return depth;
    }

    /** The kind of the view. */
    public int getType() {
        return elementType;
    }

    public void setType(int type) {
        this.elementType = type;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    /** Whether all the given flag bits are set. */
    public boolean hasFlag(int flag) {
        return (flags & flag) == flag && flag != 0;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    /** The model-side object the view shows, normally a presentation holder. */
    public Object getHolder() {
        return holder;
    }

    public void setHolder(Object holder) {
        this.holder = holder;
    }

    /**
     * The view element this view is a figure of (its body, name or knobs): the furthest owner
     * that shows the same holder; this view when its owner shows another.
     */
    public ElementView getElement() {
        ElementView element = this;
        while (holder != null && element.owner != null && element.owner.holder == holder) {
            element = element.owner;
        }
        return element;
    }

    /** The handles linked to this one (figures of the same node, or the node's view). */
    protected List links = new ArrayList();

    /**
     * Links a handle to this one: the figures of a node view link to each other and to the view,
     * so that a figure that is hit or selected reaches the view and the other figures it belongs to.
     */
    public void link(ElementHandle handle) {
        if (handle != null && !links.contains(handle)) {
            links.add(handle);
        }
    }

    /** The handles linked to this one, in the order they were linked. */
    public List getLinks() {
        return links;
    }
}
