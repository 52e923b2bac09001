package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

import unnamed.AwtColorValue;
import unnamed.ButtonBase;
import unnamed.CommandAction;
import unnamed.ColorValue;
import unnamed.DiagramCanvas;
import unnamed.DrawingContext;
import unnamed.ElementHandle;
import unnamed.ElementView;
import unnamed.ModeAction;

/**
 * Base of the view elements: the drawn element of one presentation on a diagram. Its holder is
 * the PresentationHolder of the presentation; it observes the presentation and rebuilds its
 * figures when the presentation changes. It keeps its figures (shapes and labels), its handles
 * (the figures that select it), its buttons (icon buttons offered on hover) and the view
 * properties (styles) of the presentation that the API sets.
 */
public class DefaultStyles extends ElementView implements Observer {

    /** Style of a drawing context that exports an image (no selection marks, no buttons). */
    public static final int EXPORT_STYLE = 2;

    /** Colours offered by the colour commands (fill colours). */
    public static final ColorValue[] DEFAULT_COLORS = {
        new AwtColorValue(new Color(255, 255, 255)), new AwtColorValue(new Color(255, 255, 204)),
        new AwtColorValue(new Color(255, 204, 153)), new AwtColorValue(new Color(255, 204, 204)),
        new AwtColorValue(new Color(204, 255, 204)), new AwtColorValue(new Color(204, 255, 255)),
        new AwtColorValue(new Color(204, 204, 255)), new AwtColorValue(new Color(255, 204, 255)),
        new AwtColorValue(new Color(192, 192, 192)), new AwtColorValue(new Color(255, 255, 0)),
        new AwtColorValue(new Color(0, 255, 0)), new AwtColorValue(new Color(0, 255, 255)),
    };

    /** Colours offered by the font colour command. */
    public static final ColorValue[] PRESET_COLORS = {
        new AwtColorValue(Color.BLACK), new AwtColorValue(Color.DARK_GRAY),
        new AwtColorValue(Color.RED), new AwtColorValue(new Color(128, 0, 0)),
        new AwtColorValue(Color.BLUE), new AwtColorValue(new Color(0, 0, 128)),
        new AwtColorValue(new Color(0, 128, 0)), new AwtColorValue(new Color(128, 0, 128)),
        new AwtColorValue(new Color(128, 128, 0)), new AwtColorValue(Color.GRAY),
    };

    /**
     * While false (a modal comparison of diagrams runs), no view element follows the changes of
     * its presentation.
     */
    public static boolean active = true;

    /** Selection kind the view element answers to (128: classifier-like nodes, 64: texts). */
    protected int mask = 0;

    /** Selection kind of the peer (the element that answers a hit on this one). */
    protected int peerMask = 0;

    /** Whether the element is drawn as enabled (pseudo states only get this state). */
    protected boolean enabledState = true;

    /** Whether the element has the keyboard focus among the selected elements. */
    protected boolean focused = false;

    /**
     * While false the element does not follow the changes of its presentation; turning it on
     * again refreshes it (and, for a diagram, all its elements).
     */
    protected boolean redrawEnabled = true;

    /** Set when the presentation changed since the last refresh. */
    protected boolean modified = false;

    /** The figures (shapes, labels) of the element, in the order they were added. */
    protected List figures = new ArrayList();

    /** The figures that select the element when hit. */
    protected List handles = new ArrayList();

    /** The buttons (icon buttons) of the element. */
    protected List actions = new ArrayList();

    /** Whether the buttons are shown (the pointer hovers over the element). */
    protected boolean actionsShown = false;

    /** The name label of the element, for elements that show one. */
    protected PresentationElement nameLabel;

    /** View properties set through the API, written to the presentation by commit. */
    private Map pendingProperties = new HashMap();

    /** Set by clearAll: commit then removes every view property of the presentation. */
    private boolean clearPending = false;

    /** Set once the figures were built (by initialize or a refresh). */
    private boolean built = false;

    public DefaultStyles() {
        super();
    }

    public DefaultStyles(IUPresentation presentation) {
        super();
        setHolder(new PresentationHolder(presentation.getModel(), presentation));
        if (presentation instanceof IJomtPresentation) {
            setDepth(((IJomtPresentation) presentation).getDepth());
        }
    }

    /** The views of presentations lie by their depth (see {@link ElementView#addChild}). */
    @Override
    protected boolean isDepthOrdered() {
        return true;
    }

    // ---------------------------------------------------------------- presentation

    /**
     * @return the presentation this element draws, or null once it was detached
     */
    public IUPresentation getPresentation() {
        Object holder = getHolder();
        if (holder instanceof PresentationHolder) {
            return ((PresentationHolder) holder).getPresentation();
        }
        return null;
    }

    /**
     * @return the model element of the presentation, or null
     */
    public UModelElement getModelElement() {
        IUPresentation p = getPresentation();
        return p == null ? null : p.getModel();
    }

    /**
     * Follows a change of the presentation: rebuilds the figures unless following is off or
     * the presentation is no longer valid.
     */
    @Override
    public void update(Observable o, Object arg) {
        modified = true;
        if (!active || !redrawEnabled) {
            return;
        }
        IUPresentation p = getPresentation();
        if (p == null || !p.isValid()) {
            return;
        }
        refreshPresentation();
        refreshChildren();
    }

    /**
     * Builds the figures of the element for the first time.
     */
    public void initialize() {
        built = true;
        onInit();
        refreshPresentation();
    }

    /**
     * Draws the element; one that was never built (the SysML diagrams create the views of their
     * frames, constraint properties and parameters without initialize) is built first.
     */
    @Override
    public void draw(DrawingContext context) {
        if (!built && getPresentation() != null) {
            initialize();
        }
        super.draw(context);
    }

    /**
     * Hook run before the first build of the figures.
     */
    public void onInit() {
    }

    /**
     * Rebuilds the figures from the presentation. The base keeps the depth and the handles in
     * step; subclasses lay out their figures.
     */
    public void refreshPresentation() {
        built = true;
        modified = false;
        IUPresentation p = getPresentation();
        if (p instanceof IJomtPresentation) {
            setDepth(((IJomtPresentation) p).getDepth());
        }
        updateHandles();
        notifyUpdated();
    }

    /**
     * Hook run after every rebuild of the figures.
     */
    protected void notifyUpdated() {
    }

    /**
     * Refreshes the children after a change of the model: the attachments (texts shown beside
     * the element) and the handles.
     */
    protected void refreshChildren() {
        refreshAttachments();
        refreshHandles();
    }

    /**
     * Refreshes the attachments of the element; the base element has none.
     */
    protected void refreshAttachments() {
    }

    /**
     * Refreshes the handles after the element changed.
     */
    public void refreshHandles() {
        updateHandles();
    }

    /**
     * Refreshes the editing text of a label from the model element it holds.
     */
    protected void refreshText(PresentationElement label) {
        if (label == null || !(label.getHolder() instanceof PresentationHolder)) {
            return;
        }
        UElement model = ((PresentationHolder) label.getHolder()).getElement();
        if (model instanceof UModelElement && ((UModelElement) model).getNameString() != null) {
            label.setFullText(((UModelElement) model).getNameString());
        }
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Removes all figures, handles and buttons and detaches the element from its presentation.
     */
    public void dispose() {
        clearActions();
        clearHandles();
        for (int i = figures.size() - 1; i >= 0; i--) {
            removeChild((ElementView) figures.get(i));
        }
        figures.clear();
    }

    /**
     * Ends any state the element keeps from an interaction: the labels stop editing and the
     * buttons are hidden.
     */
    public void release() {
        for (int i = 0; i < figures.size(); i++) {
            Object figure = figures.get(i);
            if (figure instanceof PresentationElement) {
                PresentationElement label = (PresentationElement) figure;
                if (label.isEditing()) {
                    label.setEditing(false);
                }
                label.setActive(false);
            }
        }
        focused = false;
        hideIconButtons();
    }

    // ---------------------------------------------------------------- state

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }

    public void setPeerMask(int peerMask) {
        this.peerMask = peerMask;
    }

    public int getPeerMask() {
        return peerMask;
    }

    public void setEnabledState(boolean enabled) {
        this.enabledState = enabled;
    }

    public boolean isEnabled() {
        return enabledState;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * The figures follow the editable state of the element.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        for (int i = 0; i < figures.size(); i++) {
            ((ElementView) figures.get(i)).setEditable(editable);
        }
    }

    /**
     * A selected element selects its handles (they draw the selection marks).
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        for (int i = 0; i < handles.size(); i++) {
            Object handle = handles.get(i);
            if (handle != this && handle instanceof ElementView) {
                ((ElementView) handle).setSelected(isSelected());
            }
        }
    }

    /**
     * Turns following the presentation off (while a batch of changes runs) or on again; turning
     * it on rebuilds the figures of this element and of all its child elements.
     */
    public void setRedrawEnabled(boolean enabled) {
        boolean wasEnabled = redrawEnabled;
        redrawEnabled = enabled;
        if (enabled && !wasEnabled) {
            if (modified && getPresentation() != null && getPresentation().isValid()) {
                refreshPresentation();
            }
            List elements = getViewElementList();
            for (int i = 0; i < elements.size(); i++) {
                DefaultStyles element = (DefaultStyles) elements.get(i);
                if (element.isModified() && element.getPresentation() != null
                        && element.getPresentation().isValid()) {
                    element.refreshPresentation();
                }
            }
        }
    }

    public boolean isRedrawEnabled() {
        return redrawEnabled;
    }

    /**
     * @return the order in which overlapping elements are found: the depth of the presentation
     *         (smaller is in front)
     */
    public int getZOrder() {
        return getDepth();
    }

    /**
     * @return true when the rectangle (model coordinates) lies in the element; an empty
     *         rectangle counts as inside
     */
    public boolean isRectInside(Rectangle2d rect) {
        if (rect.isEmpty()) {
            return true;
        }
        Rectangle2d bounds = getElementBounds();
        return bounds != null && bounds.contains(rect);
    }

    /**
     * @return the rectangle the element covers, or null when it has no extent; subclasses give
     *         the bounds of their presentation
     */
    public Rectangle2d getElementBounds() {
        return null;
    }

    // ---------------------------------------------------------------- selection of children

    /**
     * @return the presentations of the selected child view elements
     */
    public List getSelectedPresentations() {
        List result = new ArrayList();
        List elements = getViewElementList();
        for (int i = 0; i < elements.size(); i++) {
            DefaultStyles element = (DefaultStyles) elements.get(i);
            if (element.isSelected() && element.getPresentation() != null) {
                result.add(element.getPresentation());
            }
        }
        return result;
    }

    /**
     * Deselects every child view element and its figures.
     */
    public void unselectAll() {
        List elements = getViewElementList();
        for (int i = 0; i < elements.size(); i++) {
            DefaultStyles element = (DefaultStyles) elements.get(i);
            element.setSelected(false);
            List parts = element.getFigures();
            for (int j = 0; j < parts.size(); j++) {
                ((ElementView) parts.get(j)).setSelected(false);
            }
        }
    }

    /**
     * Selects again the child view elements of the given presentations that are still valid.
     */
    public void restoreSelection(List presentations) {
        if (presentations == null) {
            return;
        }
        List elements = getViewElementList();
        for (int i = 0; i < elements.size(); i++) {
            DefaultStyles element = (DefaultStyles) elements.get(i);
            IUPresentation p = element.getPresentation();
            if (p != null && p.isValid() && presentations.contains(p)) {
                element.setSelected(true);
            }
        }
    }

    // ---------------------------------------------------------------- figures

    /**
     * Adds a figure (shape or label) to the element.
     */
    public void addFigure(ElementView figure) {
        if (figure == null || figures.contains(figure)) {
            return;
        }
        figures.add(figure);
        addChild(figure);
        // Children are drawn in order: a shape added after the labels (texts) is put before the
        // first label of its layer, so that its fill does not hide them.
        if (!(figure instanceof PresentationElement)) {
            int index = children.indexOf(figure);
            int to = index;
            while (to > 0 && children.get(to - 1) instanceof PresentationElement
                    && ((ElementView) children.get(to - 1)).getLayer() == figure.getLayer()) {
                to--;
            }
            if (to < index) {
                children.remove(index);
                children.add(to, figure);
            }
        }
    }

    /**
     * Adds a figure to the element; with asHandle the figure also selects the element when hit.
     */
    public void addFigure(ElementView figure, boolean asHandle) {
        addFigure(figure);
        if (asHandle && figure != null) {
            addHandle(figure);
        }
    }

    /**
     * Removes a figure from the element (and from its handles).
     */
    public void removeFigure(ElementView figure) {
        if (figure == null) {
            return;
        }
        figures.remove(figure);
        handles.remove(figure);
        removeChild(figure);
    }

    /**
     * @return the figures of the element, in the order they were added
     */
    public List getFigures() {
        return figures;
    }

    /**
     * @return the selected figures of the element
     */
    public List getSelectedFigures() {
        List selected = new ArrayList();
        for (int i = 0; i < figures.size(); i++) {
            ElementView figure = (ElementView) figures.get(i);
            if (figure.isSelected()) {
                selected.add(figure);
            }
        }
        return selected;
    }

    /**
     * @return the first label of the element that can be edited in place, or null
     */
    public DirectEditableNode getEditableElement() {
        for (int i = 0; i < figures.size(); i++) {
            Object figure = figures.get(i);
            if (figure instanceof DirectEditableNode && ((ElementView) figure).isEditable()
                    && ((ElementView) figure).isVisible()) {
                return (DirectEditableNode) figure;
            }
        }
        return null;
    }

    /**
     * Adds a child view element (diagrams hold the view elements of their presentations).
     */
    public void addViewElement(ElementView element) {
        addChild(element);
    }

    /**
     * @return the child view elements (not the figures) of the element
     */
    protected List getViewElementList() {
        List result = new ArrayList();
        List children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof DefaultStyles) {
                result.add(children.get(i));
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- handles

    /**
     * Registers a figure that selects this element when hit.
     */
    public void addHandle(ElementHandle handle) {
        if (!handles.contains(handle)) {
            handles.add(handle);
        }
    }

    public void removeHandle(ElementHandle handle) {
        handles.remove(handle);
    }

    public void clearHandles() {
        handles.clear();
    }

    public List getHandles() {
        return handles;
    }

    /**
     * Keeps the handles of a selected element selected; a handle the modes selected alone (the
     * line of a relation, a label) stays selected.
     */
    public void updateHandles() {
        for (int i = 0; i < handles.size(); i++) {
            Object handle = handles.get(i);
            if (handle != this && handle instanceof ElementView) {
                ElementView view = (ElementView) handle;
                if (isSelected() && !view.isSelected()) {
                    view.setSelected(true);
                }
            }
        }
    }

    /**
     * Puts the handle figures at the given depth.
     */
    public void setHandlesDepth(int depth) {
        for (int i = 0; i < handles.size(); i++) {
            Object handle = handles.get(i);
            if (handle != this && handle instanceof ElementView) {
                ((ElementView) handle).setDepth(depth);
            }
        }
    }

    // ---------------------------------------------------------------- buttons

    /**
     * Adds an icon button to the element; it is shown while the pointer hovers over it.
     */
    public void addAction(ButtonBase action) {
        if (action == null || actions.contains(action)) {
            return;
        }
        actions.add(action);
        action.setVisible(actionsShown);
        addChild(action);
        applySavedState(action);
    }

    /**
     * Gives a drop-down button the mode chosen last for the elements of this kind (see
     * getSavedState): a click on the button then runs that mode.
     */
    private void applySavedState(ButtonBase action) {
        Object[] state = getSavedState();
        if (!(action instanceof ModeAction) || state == null || state.length == 0
                || !(state[0] instanceof String) || !isMatchingAction((String) state[0])) {
            return;
        }
        String mode = (String) state[0];
        action.setAction(new CommandAction(mode));
        ((ModeAction) action).setLabel(mode);
    }

    /**
     * Creates or refreshes the buttons of the element; the base only keeps them in front of it.
     */
    protected void updateActions() {
        setActionsDepth(getDepth() - 3);
    }

    /**
     * @return the state shared by the elements of this kind: the mode (and its icon) chosen last
     *         in the drop-down of their buttons, or null
     */
    protected Object[] getSavedState() {
        return null;
    }

    /**
     * @return whether a mode chosen in a drop-down (the saved state) belongs to the buttons of
     *         this element
     */
    protected boolean isMatchingAction(String action) {
        return true;
    }

    /**
     * Shows a button of the element (adding it when it is not there yet).
     */
    public void showAction(ButtonBase action) {
        addAction(action);
        action.setVisible(actionsShown);
    }

    public void removeAction(ButtonBase action) {
        if (action == null) {
            return;
        }
        actions.remove(action);
        removeChild(action);
    }

    public void clearActions() {
        for (int i = actions.size() - 1; i >= 0; i--) {
            removeChild((ElementView) actions.get(i));
        }
        actions.clear();
    }

    public List getActions() {
        return actions;
    }

    public void setActionsDepth(int depth) {
        for (int i = 0; i < actions.size(); i++) {
            ((ElementView) actions.get(i)).setDepth(depth);
        }
    }

    /**
     * Shows the buttons of the element (the pointer hovers over it).
     */
    public void showIconButtons() {
        actionsShown = true;
        for (int i = 0; i < actions.size(); i++) {
            ((ElementView) actions.get(i)).setVisible(true);
        }
    }

    public void hideIconButtons() {
        actionsShown = false;
        for (int i = 0; i < actions.size(); i++) {
            ((ElementView) actions.get(i)).setVisible(false);
        }
    }

    /**
     * Shows the tool tip of the element at the point (model coordinates): the name of the model
     * element. The tool tip stays while the pointer stays on the element.
     *
     * @return true when a tool tip is shown
     */
    public boolean showTooltip(DiagramCanvas canvas, Pnt2d point) {
        return showTooltipOn(canvas instanceof JComponent ? (JComponent) canvas : null, point);
    }

    /**
     * Shows the tool tip of the element on the editor's canvas (see
     * {@link #showTooltip(DiagramCanvas, Pnt2d)}).
     */
    public boolean showTooltip(JP.co.obnevio.caddies.jomt.jview.DiagramCanvas canvas, Pnt2d point) {
        return showTooltipOn(canvas, point);
    }

    private boolean showTooltipOn(JComponent canvas, Pnt2d point) {
        UModelElement model = getModelElement();
        Rectangle2d bounds = getElementBounds();
        if (model == null || bounds == null || !bounds.contains(point)) {
            return false;
        }
        String name = model.getNameString();
        if (name == null || name.length() == 0) {
            return false;
        }
        if (canvas != null) {
            canvas.setToolTipText(name);
        }
        return true;
    }

    // ---------------------------------------------------------------- view properties

    /**
     * Sets a view property (a style key of the presentation); commit writes it.
     */
    public void setProperty(String key, Object value) {
        pendingProperties.put(key, value);
    }

    /**
     * @return the view property of the presentation (a set but not yet committed value first)
     */
    public Object getProperty(String key) {
        if (pendingProperties.containsKey(key)) {
            return pendingProperties.get(key);
        }
        if (clearPending) {
            return null;
        }
        IUPresentation p = getPresentation();
        return p == null ? null : p.getStyleMapFromKey(key);
    }

    /**
     * Drops all view properties of the presentation on the next commit.
     */
    public void clearAll() {
        pendingProperties.clear();
        clearPending = true;
    }

    /**
     * Writes the set view properties to the presentation (in a transaction of the current
     * store unless one is open) and rebuilds the figures.
     */
    public void commit() {
        IUPresentation p = getPresentation();
        if (p == null) {
            return;
        }
        EntityStore store = EntityStore.getCurrentStore();
        boolean own = store != null && !store.isInTransaction();
        if (own) {
            store.beginTransaction();
        }
        try {
            if (clearPending) {
                p.clearStyleMap();
            }
            for (Iterator it = pendingProperties.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                if (entry.getValue() == null) {
                    p.removeStyleMap(key);
                } else {
                    p.addStyleMap(key, entry.getValue().toString());
                }
            }
            if (own) {
                store.endTransaction();
            }
        } catch (RuntimeException e) {
            if (own) {
                store.abortTransaction();
            }
            throw e;
        } finally {
            pendingProperties.clear();
            clearPending = false;
        }
        if (p.isValid()) {
            refreshPresentation();
        }
    }
}
