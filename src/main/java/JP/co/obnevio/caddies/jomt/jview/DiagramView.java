package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.MenuElement;

import unnamed.CoordinateConverter;
import unnamed.PopupMenu;
import unnamed.PopupMenuFactory;
import unnamed.ElementView;
import unnamed.InputMode;
import unnamed.Layer;
import unnamed.SelectableUIView;
import unnamed.UIView;
import unnamed.ViewContext;
import unnamed.WindowComponent;

/**
 * The editor of one diagram. It shows the diagram's presentations on a {@link DiagramCanvas}
 * through the diagram view element, hands mouse and key events (received by its Swing peer) to
 * the editor modes, and keeps the selection, zoom and scroll position.
 */
public class DiagramView extends SelectableUIView implements ActiveViewFrame, DiagramFrame, JP.co.obnevio.caddies.jomt.jview.ElementView {

    private static final Logger logger = LoggerFactory.getLogger(DiagramView.class);

    /** Smallest and largest zoom scale. */
    private static final double MIN_SCALE = 0.1d;

    private static final double MAX_SCALE = 8.0d;

    private final DiagramViewInfo info;

    private final ViewContext viewContext;

    private UDiagram diagram;

    private Project project;

    private DiagramViewElement viewElement;

    /** The store whose events the view element follows, while the editor is open. */
    private JP.co.obnevio.caddies.golf.model.EntityStore listenedStore;

    /** Whether the diagram was read-only when the editor was opened (then it got no editing modes). */
    private boolean openedReadOnly;

    /**
     * Passes the store's events to the view element, on the event thread (long commands change
     * the store on a worker thread).
     */
    private final JP.co.obnevio.caddies.golf.model.EntityStoreListener storeListener =
            new JP.co.obnevio.caddies.golf.model.EntityStoreListener() {
                @Override
                public void entityStoreChanged(final JP.co.obnevio.caddies.golf.model.EntityStoreEvent event) {
                    if (javax.swing.SwingUtilities.isEventDispatchThread()) {
                        forwardStoreEvent(event);
                    } else {
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                forwardStoreEvent(event);
                            }
                        });
                    }
                }
            };

    private void forwardStoreEvent(JP.co.obnevio.caddies.golf.model.EntityStoreEvent event) {
        if (viewElement != null && listenedStore != null) {
            viewElement.entityStoreChanged(event);
            if (JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.onlySelectionAndPopUpMode(diagram) != openedReadOnly) {
                openedReadOnly = !openedReadOnly;
                javax.swing.SwingUtilities.invokeLater(this::reopen);
            }
        }
    }

    /**
     * Opens the editor again, with the modes its diagram now takes: the editor's modes are chosen
     * when it opens (OpenDiagramEditorCommand), and a merge of referred models or its undo changes
     * whether the diagram may be changed.
     */
    private void reopen() {
        MainFrame frame = MainFrame.getInstance();
        if (frame != null && frame.getDiagramViews().contains(this) && listenedStore.containsEntity(diagram)) {
            frame.closeView(this);
            JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand open =
                    new JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand();
            open.setDiagramViewInfo(info);
            open.execute();
        }
    }

    private DiagramCanvas canvas;

    private final DiagramEditor editor;

    /**
     * Actions of this editor by command name (used by the key and editing modes): the action of
     * a name is made on first use and runs the command of that name ("name%argument" gives the
     * command its argument).
     */
    private final Map actionTable = new HashMap() {
        private static final long serialVersionUID = 1L;

        @Override
        public Object get(Object key) {
            Object action = super.get(key);
            if (action == null && key instanceof String && ((String) key).length() > 0) {
                action = new unnamed.CommandAction((String) key);
                put(key, action);
            }
            return action;
        }
    };

    /** Set while the edited text is committed (the committing command ends the editing). */
    private boolean committing = false;

    private boolean modified = false;

    private boolean active = false;

    private boolean searchMode = false;

    /** The popup shown last. */
    private PopupMenu popup;

    /** Where the last popup was opened. */
    private java.awt.Point popupPoint;

    private boolean hasSelection = false;

    /** Whether the press or release being handed to the modes holds Shift or the shortcut key. */
    private boolean extendingPress = false;

    private Component activeComponent;

    private String searchText = null;

    /** The view elements found by the search, and the index of the one shown (-1 for none). */
    private final List searchHits = new ArrayList();

    private int searchHit = -1;

    public DiagramView(DiagramViewInfo info, ViewContext context) {
        super();
        this.info = info;
        this.viewContext = context;
        this.diagram = info != null ? info.getDiagram() : null;
        this.editor = new DiagramEditor(this);
        if (info != null && info.getCamera() == null) {
            info.setCamera(new CoordinateConverter());
        }
    }

    /**
     * A view built at once (canvas and view element) for use outside the editor area, e.g. to
     * draw a diagram into an exported image; its frame is shown only when visible is true.
     */
    public DiagramView(DiagramViewInfo info, ViewContext context, boolean visible) {
        this(info, context);
        initialize();
        getFrame().setVisible(visible);
    }

    /**
     * The Swing peer of the editor: the class named by the system resource key
     * jude.diagram_editor_peer (an edition's peer builds its own popup submenus), else the UML
     * one.
     */
    @Override
    protected UIViewPeer createUiViewPeer() {
        String name = ResourceManager.getInstance() == null ? null
            : ResourceManager.getInstance().getString("jude.diagram_editor_peer");
        if (name != null && name.trim().length() > 0) {
            try {
                return (UIViewPeer) Class.forName(name.trim()).newInstance();
            } catch (Exception e) {
                logger.error("cannot create the diagram editor peer " + name, e);
            }
        }
        return new SwingDiagramEditorPeer();
    }

    /**
     * The view element of the diagram: the class named by the system resource key
     * jude.diagram_view_element (an edition's own, which makes the views of its presentations,
     * e.g. SysML blocks or GSN goals, and leaves the others to the UML one), else the UML one.
     */
    protected DiagramViewElement createDiagramViewElement() {
        String name = ResourceManager.getInstance() == null ? null
            : ResourceManager.getInstance().getString("jude.diagram_view_element");
        if (name != null && name.trim().length() > 0) {
            try {
                return (DiagramViewElement) Class.forName(name.trim()).newInstance();
            } catch (Exception e) {
                logger.error("cannot create the diagram view element " + name, e);
            }
        }
        return new DiagramViewElement();
    }

    /**
     * Builds the view element of the diagram, the canvas and the Swing components.
     */
    public void initialize() {
        if (canvas != null) {
            return;
        }
        canvas = new DiagramCanvas(this);
        viewElement = createDiagramViewElement();
        // the labels of the shapes made from here on can be edited in place
        viewElement.setEditing(true);
        if (diagram != null) {
            viewElement.attachDiagram(diagram);
            // The view element follows the presentations added to / removed from its diagram
            // through the events of the project's store.
            Project project = AppContext.ProjectHolder.getCurrentProject();
            if (project != null && project.doc != null) {
                listenedStore = project.doc;
                listenedStore.addListener(storeListener);
                openedReadOnly = JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.onlySelectionAndPopUpMode(diagram);
            }
        }
        canvas.attachViewElement(viewElement);
        canvas.addListener(new unnamed.ChangeListener() {
            @Override
            public void selectionChanged(unnamed.ChangeEvent2 event) {
                showSelectionProperties();
            }
        });
        if (getUiViewPeer() instanceof SwingDiagramEditorPeer) {
            ((SwingDiagramEditorPeer) getUiViewPeer()).build(this, canvas);
        }
        // The converter follows the diagram's extent (as ExportDifferentDiagramImageCommand asks
        // after adding presentations): shapes left of / above the origin stay on the canvas; the
        // shapes a command added or removed are drawn at once.
        viewElement.addChangeListener(event -> {
            followExtent();
            canvas.repaintCanvas();
        });
        canvas.getGridLayer().refreshGrid();
        followExtent();
    }

    private void followExtent() {
        getCoordinateConverter().update(viewElement.getBounds());
        canvas.refreshBounds();
    }

    /**
     * Shows the element of the first selected presentation in the property view, while this is
     * the active editor. When the user empties the selection on the canvas (mouse or key) the
     * diagram is shown; a selection cleared by a command (the property view's own commands clear
     * it before they edit the element shown) leaves the property view as it is. The structure
     * tree selects the element too when it follows the diagram selection.
     */
    private void showSelectionProperties() {
        MainFrame frame = MainFrame.getInstance();
        if (frame == null || frame.getActiveView() != this || frame.getPropertyView() == null) {
            return;
        }
        UPresentation[] selected = getSelectedPresentations();
        Object element = selected.length > 0 ? selected[0].getModel()
                : (isCanvasInput() ? diagram : null);
        if (element != null && element != frame.getPropertyView().getModelElement()) {
            frame.showProperties(element);
        }
        // Window > Structure Tree Follows Diagram Selection
        if (selected.length > 0 && AppContext.ConfigSettings.getBoolean(
                "basic.structure_tree_sync_with_diagram_selection")) {
            JP.co.obnevio.caddies.jomt.jutil.JomtUtilities.showTreeNodeInStructureView(selected[0], false);
        }
        // the view listeners (text view, plug-ins' selection listeners) follow the selection
        frame.afterEditorChange();
    }

    /** Whether the event being dispatched is a mouse or key event of the canvas. */
    private boolean isCanvasInput() {
        java.awt.AWTEvent current = java.awt.EventQueue.getCurrentEvent();
        return current instanceof java.awt.event.InputEvent
                && ((java.awt.event.InputEvent) current).getSource() instanceof java.awt.Component
                && canvas != null
                && javax.swing.SwingUtilities.isDescendingFrom(
                        (java.awt.Component) ((java.awt.event.InputEvent) current).getSource(), canvas);
    }

    // ------------------------------------------------------------------ diagram and project

    public DiagramViewInfo getDiagramViewInfo() {
        return info;
    }

    public ViewContext getViewContext() {
        return viewContext;
    }

    @Override
    public UDiagram getDiagram() {
        return diagram;
    }

    public UDiagram getCurrentDiagram() {
        return diagram;
    }

    public UDiagram getDiagramModel() {
        return diagram;
    }

    public UDiagram getLayer() {
        return diagram;
    }

    public UDiagram getObservable() {
        return diagram;
    }

    @Override
    public Object getModel() {
        return diagram;
    }

    @Override
    public Object getModelElement() {
        return diagram;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public DiagramViewElement getDiagramViewElement() {
        return viewElement;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public String getViewTitle() {
        return diagram != null ? diagram.getNameString() : super.getViewTitle();
    }

    // ------------------------------------------------------------------ parts

    @Override
    public DiagramCanvas getCanvas() {
        initialize();
        return canvas;
    }

    @Override
    public DiagramCanvas getDiagramCanvas() {
        return getCanvas();
    }

    public DiagramCanvas getViewer() {
        return getCanvas();
    }

    public DiagramCanvas getDrawingPane() {
        return getCanvas();
    }

    public DiagramCanvas getDiagramPanel() {
        return getCanvas();
    }

    public DiagramCanvas getDiagramPane() {
        return getCanvas();
    }

    @Override
    public DiagramCanvas getSelectionManager() {
        return getCanvas();
    }

    public DiagramCanvas getSelectionHandler() {
        return getCanvas();
    }

    @Override
    public DiagramCanvas getSelectionModel() {
        return getCanvas();
    }

    public DiagramCanvas getPresentationHolder() {
        return getCanvas();
    }

    /** The adapter through which the canvas is drawn (the canvas seen as a unnamed.DiagramCanvas). */
    public unnamed.CanvasAdapter getCanvasAdapter() {
        return getCanvas().getAdapter();
    }

    public Layer getFigureLayer() {
        return getCanvas().getFigureLayer();
    }

    @Override
    public DiagramView getDiagramView() {
        return this;
    }

    @Override
    public DiagramEditor getEditor() {
        return editor;
    }

    public DiagramEditor getDiagramEditor() {
        return editor;
    }

    public DiagramEditor getEditorContext() {
        return editor;
    }

    public DiagramEditor getGridController() {
        return editor;
    }

    public DiagramEditor getController() {
        return editor;
    }

    public DiagramEditor getTextEditor() {
        return getEditingElement() != null ? editor : null;
    }

    public DiagramEditor getInplaceEditor() {
        return editor;
    }

    public DiagramEditor getEditorPanel() {
        return editor;
    }

    public DiagramEditor getViewModel() {
        return editor;
    }

    public DiagramEditor getViewManager() {
        return editor;
    }

    @Override
    public DiagramEditor getCurrentEditor() {
        return getEditingElement() != null ? editor : null;
    }

    /** This view, which holds the mode stack. */
    public DiagramView getModeManager() {
        return this;
    }

    /** This view, which holds the editor modes. */
    public UIView getModeController() {
        initialize();
        return this;
    }

    public Map getActionTable() {
        return actionTable;
    }

    /** The Swing component of the canvas (for in-place editors and validation). */
    public Component getEditorComponent() {
        return getCanvas();
    }

    // ------------------------------------------------------------------ coordinates

    @Override
    public CoordinateConverter getCoordinateConverter() {
        return info.getCamera();
    }

    @Override
    public CoordinateConverter getConverter() {
        return getCoordinateConverter();
    }

    @Override
    public CoordinateConverter getViewport() {
        return getCoordinateConverter();
    }

    public CoordinateConverter getZoomer() {
        return getCoordinateConverter();
    }

    public CoordinateConverter getViewTransform() {
        return getCoordinateConverter();
    }

    @Override
    public double getZoomScale() {
        return getCoordinateConverter().getScale();
    }

    @Override
    public double adjustZoomScale(double scale) {
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    /**
     * Sets the zoom scale. With keepCenter the model point in the middle of the visible area
     * stays in the middle.
     */
    @Override
    public void setZoomScale(double scale, boolean keepCenter) {
        double newScale = adjustZoomScale(scale);
        CoordinateConverter c = getCoordinateConverter();
        DiagramCanvas cv = getCanvas();
        Rectangle visible = cv.getVisibleRect();
        double centerX = c.toModelX((int) visible.getCenterX());
        double centerY = c.toModelY((int) visible.getCenterY());
        c.setScale(newScale);
        cv.refreshBounds();
        if (keepCenter) {
            scrollToCenter(c.toViewX(centerX), c.toViewY(centerY));
        }
        cv.repaintCanvas();
    }

    @Override
    public void setScale(double scale, boolean keepCenter) {
        setZoomScale(scale, keepCenter);
    }

    /**
     * Moves the shown area by the offset, in model units: FitWindowCommand, the one caller, passes
     * the distance from the shown origin to the fitted one.
     */
    @Override
    public void setOffset(Vec2d offset) {
        getCoordinateConverter().translate(offset.getX(), offset.getY());
        getCanvas().repaintCanvas();
    }

    /** Moves the shown area by the given model distance. */
    public void translate(Vec2d delta) {
        getCoordinateConverter().translate(delta.getX(), delta.getY());
        getCanvas().refreshView();
    }

    public void pan(Vec2d delta) {
        translate(delta);
    }

    /** The size of the visible part of the canvas, in pixels. */
    @Override
    public Dimension getCanvasSize() {
        Rectangle visible = getCanvas().getVisibleRect();
        return new Dimension(visible.width, visible.height);
    }

    /** Scrolls the visible area by the offset, given in model units. */
    @Override
    public void scrollBy(Vec2d offset) {
        double scale = getCoordinateConverter().getScale();
        Rectangle visible = getCanvas().getVisibleRect();
        visible.translate((int) Math.round(offset.getX() * scale), (int) Math.round(offset.getY() * scale));
        getCanvas().scrollRectToVisible(visible);
    }

    /** The inheritance tab of the project view, or null. */
    public InheritanceView getInheritanceView() {
        MainFrame frame = MainFrame.getInstance();
        return frame != null && frame.getProjectView() != null
                ? frame.getProjectView().getInheritanceView() : null;
    }

    public Dimension getViewSize() {
        return getCanvas().getPreferredSize();
    }

    public void moveToTopLeft() {
        getCanvas().scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }

    private void scrollToCenter(double viewX, double viewY) {
        DiagramCanvas cv = getCanvas();
        Rectangle visible = cv.getVisibleRect();
        Rectangle target = new Rectangle((int) (viewX - visible.width / 2.0),
                (int) (viewY - visible.height / 2.0), visible.width, visible.height);
        cv.scrollRectToVisible(target);
    }

    /** Scrolls so that the shape (e.g. a topic) is in the middle of the window. */
    public void centerPresentation(IRectPresentation presentation) {
        if (presentation == null) {
            return;
        }
        CoordinateConverter c = getCoordinateConverter();
        scrollToCenter(c.toViewX(presentation.getCenterX()), c.toViewY(presentation.getCenterY()));
    }

    /** Selects the presentation and scrolls it (a shape) into the middle of the window. */
    public void focusPresentation(IUPresentation presentation) {
        selectPresentation(presentation);
        if (presentation instanceof IRectPresentation) {
            centerPresentation((IRectPresentation) presentation);
        }
    }

    // ------------------------------------------------------------------ selection

    /** The presentation shown by a view element, or null. */
    static IUPresentation presentationOf(Object element) {
        if (element instanceof DefaultStyles) {
            Object data = ((DefaultStyles) element).getHolder();
            if (data instanceof PresentationHolder) {
                return ((PresentationHolder) data).getPresentation();
            }
        }
        return null;
    }

    private List selectedHolders() {
        List result = new ArrayList();
        List items = getCanvas().getSelectedItems();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // The modes select the figure they hit (a body figure or a label of a view element,
            // whose holder is the element's), or a whole view element.
            if (item instanceof ElementView
                    && ((ElementView) item).getHolder() instanceof PresentationHolder) {
                Object holder = ((ElementView) item).getHolder();
                if (!result.contains(holder)) {
                    result.add(holder);
                }
            }
        }
        return result;
    }

    /** The holders of the selected presentations. */
    @Override
    public Object[] getSelectedModels() {
        return selectedHolders().toArray();
    }

    /** The holders of all presentations on the diagram. */
    public Object[] getAllModels() {
        List result = new ArrayList();
        List items = getCanvas().getElementViews();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof DefaultStyles
                    && ((DefaultStyles) item).getHolder() instanceof PresentationHolder) {
                result.add(((DefaultStyles) item).getHolder());
            }
        }
        return result.toArray();
    }

    @Override
    public UPresentation[] getSelectedPresentations() {
        List holders = selectedHolders();
        List result = new ArrayList();
        for (int i = 0; i < holders.size(); i++) {
            IUPresentation p = ((PresentationHolder) holders.get(i)).getPresentation();
            if (p instanceof UPresentation && !result.contains(p)) {
                result.add(p);
            }
        }
        return (UPresentation[]) result.toArray(new UPresentation[result.size()]);
    }

    public UPresentation[] getPresentations() {
        return getSelectedPresentations();
    }

    public UPresentation[] getSelection() {
        return getSelectedPresentations();
    }

    /** The first selected element view, or null. */
    public ElementView getSelectedPresentation() {
        List items = getCanvas().getSelectedItems();
        return items.isEmpty() ? null : (ElementView) items.get(0);
    }

    /** The first selected presentation, or null. */
    public UPresentation getCurrentPresentation() {
        UPresentation[] selected = getSelectedPresentations();
        return selected.length == 0 ? null : selected[0];
    }

    /** The element views of a presentation. */
    private List viewsOf(IUPresentation presentation) {
        List result = new ArrayList();
        List items = getCanvas().getElementViews();
        for (int i = 0; i < items.size(); i++) {
            if (presentationOf(items.get(i)) == presentation) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    /**
     * Selects only the presentation (a new topic, the topic an arrow key moves to); while Shift
     * is held it is added to the selection (MindMapMode's Shift+arrow keys extend it this way).
     */
    public void selectPresentation(IUPresentation presentation) {
        java.awt.AWTEvent event = java.awt.EventQueue.getCurrentEvent();
        if (presentation != null && !(event instanceof java.awt.event.InputEvent
                && ((java.awt.event.InputEvent) event).isShiftDown())) {
            getCanvas().clearSelection();
        }
        addToSelection(presentation);
    }

    public void selectPresentation(UPresentation presentation) {
        selectPresentation((IUPresentation) presentation);
    }

    public void select(IMMTopicPresentation presentation) {
        selectPresentation((IUPresentation) presentation);
    }

    /** Removes the presentation from the selection. */
    @Override
    public void deselect(IUPresentation presentation) {
        List views = viewsOf(presentation);
        if (views.isEmpty()) {
            return;
        }
        List before = getCanvas().getSelectedItems();
        for (int i = 0; i < views.size(); i++) {
            ((ElementView) views.get(i)).setSelected(false);
        }
        getCanvas().fireEvent(new unnamed.ChangeEvent2(getCanvas(), before,
                getCanvas().getSelectedItems()));
    }

    /**
     * Selects only the label of the element shown inside a shape of another element (an
     * attribute, an operation...) when the diagram shows one, so that typing names it.
     */
    public void selectLabelOf(UElement element) {
        List items = getCanvas().getElementViews();
        for (int i = 0; i < items.size(); i++) {
            List views = ((ElementView) items.get(i)).getAllViews();
            for (int j = 0; j < views.size(); j++) {
                Object holder = ((ElementView) views.get(j)).getHolder();
                if (views.get(j) instanceof PresentationElement && holder instanceof PresentationHolder
                        && ((PresentationHolder) holder).getElement() == element
                        && ((PresentationHolder) holder).getPresentation() != null
                        && ((PresentationHolder) holder).getPresentation().getModel() != element) {
                    setSelection(new ElementView[] {(ElementView) views.get(j)});
                    return;
                }
            }
        }
    }

    /** Selects exactly the given element views. */
    public void setSelection(ElementView[] views) {
        List list = new ArrayList();
        for (int i = 0; views != null && i < views.length; i++) {
            list.add(views[i]);
        }
        getCanvas().setSelection(list);
    }

    /** The selected element views. */
    public List getSelectedElements() {
        return getCanvas().getSelectedItems();
    }

    /**
     * The selected element views whose kind flags (the bits the pick modes use: 1 shape bodies and
     * lines, 0x40 texts) share a bit with the kind mask; kind 1 gives one view per selected element.
     */
    public List getSelectedElements(int kind) {
        List result = new ArrayList();
        List items = getCanvas().getSelectedItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ElementView
                    && (((ElementView) items.get(i)).getFlags() & kind) != 0) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    /** The selection of models of this editor (this editor). */
    public DiagramView getModelSelection() {
        return this;
    }

    /** Selects the element views in the given view rectangle (those it holds, see enclosedIn). */
    public void selectInRect(Rectangle rect, int mode) {
        getCanvas().selectItems(enclosedIn(getCanvas().pickItems(rect, mode, false), rect));
    }

    /**
     * The views of the list whose shape or line lies within the area: a selection by area takes
     * what the area holds, not a shape it lies in or crosses (a container, the frame) nor a line
     * crossing it; while Select All runs (ElementView.selectingAll) it takes all the views.
     */
    public List enclosedIn(List views, Rectangle area) {
        if (ElementView.selectingAll) {
            return views;
        }
        List result = new ArrayList();
        for (int i = 0; i < views.size(); i++) {
            ElementView element = (ElementView) views.get(i);
            while (element != null && !(element instanceof DefaultStyles)) {
                element = element.getParentElement();
            }
            Rectangle2d b = element == null ? null : ((DefaultStyles) element).getElementBounds();
            if (b == null || (b.getMinX() >= area.getMinX() && b.getMaxX() <= area.getMaxX()
                    && b.getMinY() >= area.getMinY() && b.getMaxY() <= area.getMaxY())) {
                result.add(views.get(i));
            }
        }
        return result;
    }

    /**
     * Clears the selection, as a press on the canvas does before the modes pick what it selects;
     * during a press or release with Shift or the shortcut key held the selection stays, for the
     * selection mode adds the pressed element to it or takes it out.
     */
    public void clearSelection() {
        if (!extendingPress) {
            getCanvas().clearSelection();
        }
    }

    /** Hands a press to the modes, telling whether it extends the selection (see clearSelection). */
    @Override
    public void mousePressed(MouseEvent e) {
        extendingPress = isExtending(e);
        try {
            super.mousePressed(e);
        } finally {
            extendingPress = false;
        }
    }

    /** Hands a release to the modes; the release of such a click keeps the selection as well. */
    @Override
    public void mouseReleased(MouseEvent e) {
        extendingPress = isExtending(e);
        try {
            super.mouseReleased(e);
        } finally {
            extendingPress = false;
        }
    }

    /** Whether a left press or release holds Shift or the shortcut key, so it extends the selection. */
    private static boolean isExtending(MouseEvent e) {
        return MouseEventFilter.isLeftButton(e) && (e.isShiftDown() || MouseEventFilter.isShortcutKeyDown(e));
    }

    /** Clears the selection; with refresh the canvas is redrawn. */
    public void clearSelection(boolean refresh) {
        clearSelection();
        if (refresh) {
            getCanvas().repaintCanvas();
        }
    }

    /** The view elements hidden on the diagram. */
    public List getHiddenElements() {
        List result = new ArrayList();
        List items = getCanvas().getElementViews();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof PresentationElement && !((PresentationElement) item).isVisible()) {
                result.add(item);
            }
        }
        return result;
    }

    public List getElements() {
        return getCanvas().getElementViews();
    }

    public List getElementViews() {
        return getCanvas().getElementViews();
    }

    // ------------------------------------------------------------------ in-place editing

    /** The element whose text is being edited in place, or null. */
    public PresentationElement getEditingElement() {
        if (canvas == null) {
            return null;
        }
        return findLabel(canvas.getElementViews(), true);
    }

    /**
     * The first label among the element views and their figures (labels of names, attributes...)
     * that is being edited (editing) or is active (not editing), or null.
     */
    private static PresentationElement findLabel(List items, boolean editing) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof PresentationElement) {
                PresentationElement label = (PresentationElement) item;
                if (editing ? label.isEditing() : label.isActive()) {
                    return label;
                }
            }
            if (item instanceof ElementView) {
                List children = ((ElementView) item).getChildren();
                if (children != null && !children.isEmpty()) {
                    PresentationElement found = findLabel(children, editing);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Ends in-place editing. With commit a changed text is applied to the model by the command of
     * the Enter key of the editor (which then ends the editing); without commit the typed text is
     * dropped.
     */
    public void endDirectEdit(boolean commit) {
        PresentationElement element = getEditingElement();
        if (commit && !committing && element != null && isTextChanged(element)) {
            committing = true;
            try {
                Object action = getActionTable().get(enterCommandName());
                if (action instanceof javax.swing.Action) {
                    ((javax.swing.Action) action).actionPerformed(new java.awt.event.ActionEvent(
                            getCanvas(), java.awt.event.ActionEvent.ACTION_PERFORMED,
                            enterCommandName()));
                }
            } finally {
                committing = false;
            }
            element = getEditingElement();
        }
        while (element != null) {
            if (commit) {
                element.setEditing(false);
            } else {
                element.cancelEditing();
            }
            element = getEditingElement();
        }
        if (canvas != null) {
            canvas.refresh();
        }
    }

    public void endDirectEdit() {
        endDirectEdit(true);
    }

    /** Whether the text typed into the label's editor differs from the label's text. */
    private static boolean isTextChanged(PresentationElement element) {
        String typed = element.getTextEditor().getText();
        String before = element.getFullText();
        return typed != null && !typed.equals(before != null ? before : "");
    }

    /** The command of the Enter key in the editor (the edition's one when set). */
    private static String enterCommandName() {
        String name = null;
        try {
            if (JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance() != null) {
                name = JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance()
                        .getString("diagram.editor.action.pressed_enter");
            }
        } catch (RuntimeException e) {
            name = null;
        }
        return name != null && name.length() > 0 ? name : "DgmEditorPressedEnter";
    }

    @Override
    public void stopEditing() {
        endDirectEdit(true);
    }

    @Override
    public void commitEditing() {
        endDirectEdit(true);
    }

    public void finishEditing() {
        endDirectEdit(true);
    }

    // ------------------------------------------------------------------ tool mode

    /**
     * Makes a mode the tool of the editor (the creation mode a palette button or a
     * "SetMode%Name" command picks): the modes pushed before end and their feedback figures go;
     * null returns to the default modes (selection). The tool palette shows the tool.
     */
    public void setToolMode(InputMode mode) {
        while (!getModeStack().isEmpty()) {
            popMode();
        }
        if (canvas != null) {
            canvas.clearFigures();
            canvas.redraw();
        }
        if (mode != null) {
            pushMode(mode);
        }
        if (getUiViewPeer() instanceof SwingDiagramEditorPeer) {
            ((SwingDiagramEditorPeer) getUiViewPeer()).showTool(mode);
        }
    }

    /** The mode pushed as the editor's tool, or null while the default modes work. */
    public InputMode getToolMode() {
        List stack = getModeStack();
        return stack.isEmpty() ? null : (InputMode) stack.get(stack.size() - 1);
    }

    // ------------------------------------------------------------------ search

    /** Shows the search bar under the diagram, or hides it and ends the search. */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        if (!searchMode) {
            searchText = null;
            searchHits.clear();
        }
        showSearch();
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    /** Selects the presentations whose text contains the search text: the hits of the search. */
    public void startSearch(String text) {
        searchText = text;
        searchHits.clear();
        searchHit = -1;
        clearSelection();
        if (text == null || text.length() == 0) {
            showSearch();
            return;
        }
        List found = searchHits;
        List items = getCanvas().getElementViews();
        for (int i = 0; i < items.size(); i++) {
            IUPresentation p = presentationOf(items.get(i));
            Object model = p != null ? p.getModel() : null;
            String name = model instanceof UModelElement ? ((UModelElement) model).getNameString() : null;
            if (name != null && name.indexOf(text) >= 0) {
                found.add(items.get(i));
            }
        }
        getCanvas().setSelectedElements(found);
        getCanvas().repaintCanvas();
        showSearch();
    }

    /** Selects the next (1) or previous (-1) hit of the search alone and scrolls to it. */
    public void showSearchHit(int step) {
        if (searchHits.isEmpty()) {
            return;
        }
        searchHit = ((searchHit < 0 && step < 0 ? 0 : searchHit) + step + searchHits.size())
                % searchHits.size();
        focusPresentation(presentationOf(searchHits.get(searchHit)));
        getCanvas().repaintCanvas();
        showSearch();
    }

    /** Brings the search bar of the editor up to date (hidden out of the search mode). */
    private void showSearch() {
        if (getUiViewPeer() instanceof SwingDiagramEditorPeer) {
            ((SwingDiagramEditorPeer) getUiViewPeer()).showSearch(searchMode
                    ? (searchText != null ? searchText : "") : null, searchHit + 1, searchHits.size());
        }
    }

    public String getSearchText() {
        return searchText;
    }

    // ------------------------------------------------------------------ refresh

    @Override
    public void refresh() {
        if (canvas != null) {
            canvas.refresh();
        }
    }

    public void refresh(boolean bounds) {
        if (canvas == null) {
            return;
        }
        if (bounds) {
            canvas.updateBounds();
        }
        canvas.refresh();
    }

    public void refreshView() {
        refresh(true);
    }

    @Override
    public void refreshDiagram() {
        refresh(true);
    }

    @Override
    public void updateView() {
        refresh(true);
    }

    public void updateView(boolean bounds) {
        refresh(bounds);
    }

    public void update() {
        refresh(true);
    }

    public void repaintView(boolean bounds) {
        refresh(bounds);
    }

    @Override
    public void repaint() {
        if (canvas != null) {
            canvas.repaintCanvas();
        }
    }

    public void refreshTopic(IMMTopicPresentation topic) {
        refresh(true);
    }

    public void updateTopic(IMMTopicPresentation topic) {
        refresh(true);
    }

    public void updateText(ITextPresentation text) {
        refresh(true);
    }

    // ------------------------------------------------------------------ window

    @Override
    public void focusDiagram() {
        getCanvas().focusDiagram();
    }

    @Override
    public void activate() {
        active = true;
        if (canvas != null) {
            canvas.activate();
        }
    }

    /** Called once the editor was added to the editor area. */
    public void activated() {
        activate();
        refresh(true);
    }

    @Override
    public void deactivate() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    /** Brings the editor to the front of the editor area. */
    public void toFront() {
        MainFrame frame = MainFrame.getInstance();
        if (frame != null) {
            frame.setActiveView(this);
        }
    }

    @Override
    public void setMaximized(boolean maximized) {
        if (getUiViewPeer() instanceof SwingDiagramEditorPeer) {
            ((SwingDiagramEditorPeer) getUiViewPeer()).setMaximized(maximized);
        }
        javax.swing.JInternalFrame internal = internalFrame();
        if (internal != null) {
            try {
                internal.setMaximum(maximized);
            } catch (java.beans.PropertyVetoException e) {
                // stays as it is
            }
        }
    }

    /** The internal frame of the editor area that shows this editor, or null. */
    private javax.swing.JInternalFrame internalFrame() {
        MainFrame frame = MainFrame.getInstance();
        return frame != null ? frame.getInternalFrame(this) : null;
    }

    /** The editor's internal frame in the editor area, else its own component. */
    @Override
    public WindowComponent getFrame() {
        if (internalFrame() != null) {
            return new WindowComponent(internalFrame());
        }
        if (getComponent() instanceof WindowComponent) {
            return (WindowComponent) getComponent();
        }
        JComponent root = getCanvas();
        return new WindowComponent(root.getParent() != null ? root.getParent() : root);
    }

    /** The whole diagram on one page (the print tools take a view as one page). */
    @Override
    public Printable getPrintable() {
        return getCanvas().getFitPrintable();
    }

    /** Closes the editor: the modes, the view element and the canvas are released. */
    @Override
    public void remove() {
        MainFrame frame = MainFrame.getInstance();
        if (frame != null) {
            frame.removeView(this);
        }
        super.remove();
        if (viewElement != null) {
            if (listenedStore != null) {
                listenedStore.removeListener(storeListener);
                listenedStore = null;
            }
            viewElement.clearViewElements();
        }
        if (canvas != null) {
            canvas.dispose();
        }
    }

    // ------------------------------------------------------------------ popup menus

    /** The popup menu defined under the key, or null when there is none. */
    public PopupMenu createPopup(String key) {
        return new PopupMenuFactory().create(key);
    }

    /** The popup of a binary relation (association, dependency, ...). */
    public PopupMenu createPopupForRelation(MouseEvent event, IUPresentation presentation,
            UElement element) {
        PopupMenu popup = getUiViewPeer() instanceof SwingDiagramEditorPeer
            ? ((SwingDiagramEditorPeer) getUiViewPeer()).createRelationPopup(presentation, element)
            : createPopup("diagramview.popupmenu.relation_popup");
        prepareFor(element, popup);
        return popup;
    }

    /** The popup of an ER relationship. */
    public PopupMenu createPopupERRelationship(MouseEvent event, IUPresentation presentation,
            UElement element) {
        PopupMenu popup = createPopup("diagramview.popupmenu.er_relationship_popup");
        prepareFor(element, popup);
        return popup;
    }

    /** The popup shown last (kept until {@link #resetPopupState()}). */
    public void setPopup(PopupMenu popup) {
        this.popup = popup;
    }

    public PopupMenu getPopup() {
        return popup;
    }

    /** Forgets the popup shown last. */
    public void resetPopupState() {
        popup = null;
    }

    /**
     * Prepares the items of a popup for an element: commands that change the model are disabled
     * when the element or the diagram is read-only.
     */
    private void prepareFor(Object element, PopupMenu popup) {
        boolean readOnly = DiagramView2.isReadOnly(element) || DiagramView2.isReadOnly(diagram);
        DiagramView2.setItemsReadOnly(readOnly, popup);
    }

    public void addCommonMenuItems(IJomtPresentation presentation, PopupMenu popup) {
        prepareFor(presentation != null ? presentation.getModel() : null, popup);
    }

    public void addMenuItemsForPresentation(IJomtPresentation presentation, PopupMenu popup) {
        addCommonMenuItems(presentation, popup);
    }

    public void addMenuItemsForPresentations(List presentations, PopupMenu popup) {
        boolean readOnly = DiagramView2.isReadOnly(diagram);
        for (int i = 0; i < presentations.size() && !readOnly; i++) {
            Object p = presentations.get(i);
            readOnly = p instanceof IUPresentation && DiagramView2.isReadOnly(((IUPresentation) p).getModel());
        }
        DiagramView2.setItemsReadOnly(readOnly, popup);
    }

    public void addMenuItemsForTopic(IMMTopicPresentation topic, PopupMenu popup) {
        prepareFor(topic, popup);
    }

    public void addMenuItemsForTopics(List topics, PopupMenu popup) {
        addMenuItemsForPresentations(topics, popup);
    }

    public void addMenuItemsForModelElement(UModelElement element, PopupMenu popup) {
        if (getUiViewPeer() instanceof SwingDiagramEditorPeer && element instanceof USimpleState) {
            ((SwingDiagramEditorPeer) getUiViewPeer()).addRiskMenuItems((USimpleState) element, popup);
        }
        prepareFor(element, popup);
    }

    public void addMenuItemsForObservable(IExObservable element, PopupMenu popup) {
        prepareFor(element, popup);
        DiagramView2.addHyperlinkItems(element, popup, "OpenHyperlinkFromDgm");
    }

    public void addMenuItemsForClassifier(UClassifier classifier, PopupMenu popup) {
        if (getUiViewPeer() instanceof SwingDiagramEditorPeer && classifier != null) {
            SwingDiagramEditorPeer peer = (SwingDiagramEditorPeer) getUiViewPeer();
            peer.addAttributeMenuItems(classifier, popup);
            peer.addOperationMenuItems(classifier, popup);
        }
        prepareFor(classifier, popup);
    }

    public void addMenuItemsTree(UClassifier classifier, PopupMenu popup) {
        prepareFor(classifier, popup);
    }

    public void addMenuItemsForSubsystem(UClassifier subsystem, PopupMenu popup) {
        prepareFor(subsystem, popup);
    }

    public void addMenuItemsForCompositeState(UCompositeState state, PopupMenu popup) {
        prepareFor(state, popup);
    }

    public void addMenuItemsForAssociationEnd(UAssociationEnd end, PopupMenu popup) {
        if (getUiViewPeer() instanceof SwingDiagramEditorPeer && end != null) {
            ((SwingDiagramEditorPeer) getUiViewPeer()).addAssociationEndMenuItems(end, popup);
        }
        prepareFor(end, popup);
    }

    public void addMenuItemsForEREntity(EREntity entity, PopupMenu popup) {
        prepareFor(entity, popup);
    }

    public void addMenuItemsForSubtype(ERSubtypeRelationship subtype, PopupMenu popup) {
        if (getUiViewPeer() instanceof SwingDiagramEditorPeer && subtype != null) {
            ((SwingDiagramEditorPeer) getUiViewPeer()).addDiscriminatorMenuItems(subtype, popup);
        }
        prepareFor(subtype, popup);
    }

    public void addMenuItemsForDiagram(UDiagram diagram, PopupMenu popup) {
        prepareFor(diagram, popup);
    }

    /**
     * Lets the items of the popup run their commands with the mouse event of the popup as the
     * event source position (the commands read the position where the popup was opened).
     */
    public void addEventMenu(PopupMenu popup, MouseEvent event) {
        if (popup == null || event == null) {
            return;
        }
        popupPoint = new java.awt.Point(event.getX(), event.getY());
        unnamed.PopupPositioner.getInstance().setLocation(popupPoint);
        setPopup(popup);
        // a floating topic is created where the popup was opened: its command takes the model
        // point as "x,y" (CreateFloatingMMTopicCommand)
        String point = "CreateFloatingMMTopic%" + getCoordinateConverter().toModelX(event.getX()) + ","
                + getCoordinateConverter().toModelY(event.getY());
        for (java.util.Iterator it = findItems(popup, "CreateFloatingMMTopic", true).iterator(); it.hasNext();) {
            AbstractButton item = (AbstractButton) it.next();
            item.setActionCommand(point);
            java.awt.event.ActionListener[] listeners = item.getActionListeners();
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] instanceof unnamed.CommandActionListener) {
                    ((unnamed.CommandActionListener) listeners[i]).setCommandString(point);
                }
            }
        }
    }

    /** Where the last popup was opened (view coordinates), or null. */
    public java.awt.Point getPopupPoint() {
        return popupPoint;
    }

    /** Sets the check state of the item with the action command (and of its submenu items). */
    public void setMenuItemState(PopupMenu popup, String actionCommand, boolean state) {
        for (java.util.Iterator it = findItems(popup, actionCommand, false).iterator(); it.hasNext();) {
            ((AbstractButton) it.next()).setSelected(state);
        }
    }

    /**
     * Sets the enabled state of the items whose command is the given one, with or without an
     * argument ("command%argument").
     */
    public void setMenuItemStateAlt(PopupMenu popup, String actionCommand, boolean state) {
        for (java.util.Iterator it = findItems(popup, actionCommand, true).iterator(); it.hasNext();) {
            ((AbstractButton) it.next()).setEnabled(state);
        }
    }

    private static List findItems(PopupMenu popup, String actionCommand, boolean withArgument) {
        List result = new ArrayList();
        if (popup != null && popup.getComponent() instanceof MenuElement) {
            collectItems((MenuElement) popup.getComponent(), actionCommand, withArgument, result);
        }
        return result;
    }

    private static void collectItems(MenuElement element, String command, boolean withArgument,
            List result) {
        MenuElement[] children = element.getSubElements();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton) {
                String c = ((AbstractButton) children[i]).getActionCommand();
                if (c != null && (c.equals(command) || withArgument && c.startsWith(command + "%"))) {
                    result.add(children[i]);
                }
            }
            collectItems(children[i], command, withArgument, result);
        }
    }

    // ------------------------------------------------------------------ selection by the modes

    public void selectElement(ElementView element) {
        if (element != null) {
            List list = new ArrayList();
            list.add(element);
            getCanvas().setSelectedElements(list);
        }
    }

    public void selectElements(ElementView[] elements) {
        List list = new ArrayList();
        for (int i = 0; elements != null && i < elements.length; i++) {
            list.add(elements[i]);
        }
        getCanvas().setSelectedElements(list);
    }

    /** Selects exactly the given element views. */
    public void setSelectedElements(ElementView[] elements) {
        setSelection(elements);
    }

    /** Adds the element views in the view rectangle to the selection. */
    public void selectElementsIn(Rectangle rect, int mode, boolean selectOne) {
        getCanvas().selectInArea(rect, mode, selectOne);
    }

    /** Adds the presentation to the selection. */
    public void addToSelection(IUPresentation presentation) {
        if (presentation != null) {
            getCanvas().setSelectedElements(viewsOf(presentation));
        }
    }

    /** Remembers whether the editor has a selection (the edit actions follow it). */
    public void setHasSelection(boolean hasSelection) {
        this.hasSelection = hasSelection;
    }

    public boolean hasSelection() {
        return hasSelection;
    }

    /** The label that has the keyboard focus (is active), or null. */
    public PresentationElement getFocusedElement() {
        return findLabel(getCanvas().getElementViews(), false);
    }

    /** Marks the editor active (it takes the keyboard focus) or inactive. */
    public void setActive(boolean active) {
        if (active) {
            activate();
        } else {
            deactivate();
        }
    }

    /** The coordinate converter of the view (model to view coordinates). */
    public CoordinateConverter getCoordinates() {
        return getCoordinateConverter();
    }

    /** Moves the shown area by the offset (model units) while dragging. */
    public void moveBy(Vec2d offset) {
        scrollBy(offset);
    }

    /**
     * Sets the component the current mode works with (the activity template palette), or null.
     */
    public void setActiveComponent(Component component) {
        activeComponent = component;
    }

    /**
     * The component the current mode works with when one is set, otherwise the component that has
     * the keyboard focus in the editor, or the canvas.
     */
    public Component getActiveComponent() {
        if (activeComponent != null) {
            return activeComponent;
        }
        Component focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (focus != null && javax.swing.SwingUtilities.isDescendingFrom(focus, getCanvas())) {
            return focus;
        }
        return getCanvas();
    }

    /** The element shown (see {@link #getModel()}). */
    @Override
    public Object getHolder() {
        return getModel();
    }
}
