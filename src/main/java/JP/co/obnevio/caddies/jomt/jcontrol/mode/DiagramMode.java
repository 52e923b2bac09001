package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.CommandEvent;
import unnamed.CoordinateConverter;
import unnamed.ElementView;
import unnamed.GridSettings;
import unnamed.InputMode;
import unnamed.RectFigure;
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
 * <p>
 * It offers the modes the lookups they share: the views under the pointer
 * ({@link #findFigures}), the topmost of them and its presentation, the container, composite
 * state and swimlanes under the pointer with their outline, automatic scrolling while the
 * pointer is dragged out of the visible area, and the end of in-place editing.
 */
public class DiagramMode extends JomtMode {

    /** Whether editors scroll to show elements that are moved or created off screen. */
    private static boolean autoPanToShow = true;

    /** Half the size of the square around the pointer in which elements are looked for. */
    protected static final int HIT_MARGIN = 2;

    /** Distance in view pixels by which the editor scrolls when the pointer leaves it. */
    protected static final int AUTO_SCROLL_STEP = 16;

    protected DiagramView diagramView;

    protected DiagramCanvas canvas;

    protected CoordinateConverter coordinateConverter;

    protected DiagramContext diagramContext;

    protected EditStateManager editStateManager;

    protected DrawingLayer drawingLayer;

    /** Whether a mouse button is held down since the mode's last press. */
    protected boolean buttonPressed = false;

    /** Whether the pointer was dragged since the mode's last press. */
    protected boolean dragging = false;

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

    /**
     * Binds the mode to the editor and installs it there: a drag-and-drop mode becomes the drop
     * target of the editor's canvas (what is dragged from the structure tree is dropped through
     * it), another mode is added to the editor's default modes.
     */
    public void installAsDefaultMode(DiagramView view) {
        setDiagramView(view);
        if (view == null) {
            return;
        }
        if (this instanceof DropTargetListener) {
            if (view.getCanvas() != null) {
                new DropTarget(view.getCanvas(), DnDConstants.ACTION_COPY_OR_MOVE,
                        (DropTargetListener) this, true);
            }
        } else {
            view.getModeController().addDefaultMode(new InputMode[] { this });
        }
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

    /** Whether the diagram of the editor may not be changed; modes then ignore the gestures. */
    protected boolean isReadOnly() {
        return diagramContext == null || diagramContext.isReadOnly();
    }

    /** The zoom factor of the editor (view pixels per model unit). */
    protected double getZoom() {
        return currentConverter().getScale();
    }

    /** The grid settings of the editor's canvas, or null. */
    protected GridSettings getGrid() {
        return ModeUtil.gridOf(diagramView);
    }

    /** The model point under the mouse event. */
    protected Pnt2d toModelPoint(MouseEvent e) {
        CoordinateConverter c = currentConverter();
        return new Pnt2d(c.toModelX(e.getX()), c.toModelY(e.getY()));
    }

    // ------------------------------------------------------------------ hit tests

    /** All the element views of the given kind under the mouse event, topmost first. */
    protected List findFigures(MouseEvent e, int kind) {
        return findFigures(e, kind, false);
    }

    /**
     * The element views under the mouse event, topmost first. A non-zero kind keeps only the
     * views with one of those flag bits; with selectOne only the topmost one is returned.
     */
    protected List findFigures(MouseEvent e, int kind, boolean selectOne) {
        return findFigures(toHitRect(e), kind, selectOne);
    }

    /**
     * The rectangle around the pointer in which elements are looked for, in model coordinates
     * (the views are hit-tested in model coordinates, as DefaultSelectionMode picks them; the
     * canvas draws them zoomed).
     */
    protected Rectangle toHitRect(MouseEvent e) {
        Pnt2d p = toModelPoint(e);
        return createHitArea((int) Math.round(p.x), (int) Math.round(p.y));
    }

    /** The rectangle around the model point in which elements are looked for. */
    protected Rectangle createHitArea(int x, int y) {
        return new Rectangle(x - HIT_MARGIN, y - HIT_MARGIN, 2 * HIT_MARGIN, 2 * HIT_MARGIN);
    }

    /** The element views under the model point, topmost first (see above). */
    protected List findFigures(Pnt2d p, int kind, boolean selectOne) {
        return findFigures(createHitArea((int) Math.round(p.x), (int) Math.round(p.y)), kind,
                selectOne);
    }

    /** The element views in the rectangle (model coordinates), topmost first (see above). */
    protected List findFigures(Rectangle area, int kind, boolean selectOne) {
        if (canvas == null) {
            return new ArrayList(0);
        }
        return canvas.pickItems(area, kind, selectOne);
    }

    /** The topmost view of a list of views found at a point, or null when it is empty. */
    protected ElementView getTopElement(List views) {
        if (views == null) {
            return null;
        }
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ElementView) {
                return (ElementView) views.get(i);
            }
        }
        return null;
    }

    /**
     * The presentation shown by the topmost view of a list of views found at a point (a
     * presentation in the list is taken as it is), or null when none shows one.
     */
    protected IJomtPresentation selectPresentation(List views) {
        if (views == null) {
            return null;
        }
        for (int i = 0; i < views.size(); i++) {
            IJomtPresentation p = toPresentation(views.get(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    private static IJomtPresentation toPresentation(Object item) {
        if (item instanceof IJomtPresentation) {
            return (IJomtPresentation) item;
        }
        if (item instanceof ElementView) {
            Object holder = ((ElementView) item).getHolder();
            if (holder instanceof PresentationHolder) {
                IUPresentation p = ((PresentationHolder) holder).getPresentation();
                if (p instanceof IJomtPresentation) {
                    return (IJomtPresentation) p;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ commands and selection

    /**
     * Sends a command event. When this mode is the editor's tool (pushed by the tool palette or a
     * "SetMode%Name" command), the editor then returns to its default modes, unless Shift was
     * held or the palette's lock is on: the tool stays for the next element. What the tool made
     * (the first presentation it added) is selected, so that the user names it by typing.
     */
    @Override
    public void executeCommand(CommandEvent event) {
        boolean tool = diagramView != null && diagramView.getToolMode() == this
                && diagramView.getDiagram() != null;
        List before = tool ? new ArrayList(diagramView.getDiagram().getPresentations()) : null;
        super.executeCommand(event);
        if (tool) {
            List made = new ArrayList(diagramView.getDiagram().getPresentations());
            made.removeAll(before);
            if (!made.isEmpty()) {
                diagramView.getCanvas().clearSelection();
                diagramView.addToSelection((IUPresentation) made.get(0));
            }
        }
        if (diagramView != null && diagramView.getToolMode() == this
                && (event.getModifiers() & ActionEvent.SHIFT_MASK) == 0
                && !(diagramView.getUiViewPeer() instanceof DiagramEditorPeer
                    && ((DiagramEditorPeer) diagramView.getUiViewPeer()).isButtonSelected(SwingDiagramEditorPeer.LOCK_KEY))) {
            diagramView.setToolMode(null);
        }
    }

    /** Sends the command under the name, as a command event made from the mouse event. */
    protected void executeCommand(AbstractCommand command, String name, MouseEvent e) {
        executeCommand(new CommandEvent(e.getSource(), e.getID(), name, command,
                e.getModifiers()));
    }

    /**
     * Selects in the editor the views of the presentations (the outermost view of each), for
     * example the elements a command just moved or resized; the editor is repainted. This is done
     * once the current event has been handled, since the mode then ends its move and resets the
     * edit state (PluralMoveMode clears the selection after it).
     */
    protected void selectPresentations(IUPresentation[] presentations, MouseEvent e) {
        if (canvas == null || presentations == null) {
            return;
        }
        final List wanted = Arrays.asList(presentations);
        final DiagramCanvas target = canvas;
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                List views = new ArrayList();
                collectViews(target.getElementViews(), wanted, views);
                target.setSelectedElements(views);
                if (editStateManager != null) {
                    editStateManager.repaint();
                }
            }
        });
    }

    private static void collectViews(List items, List wanted, List result) {
        for (int i = 0; items != null && i < items.size(); i++) {
            if (!(items.get(i) instanceof ElementView)) {
                continue;
            }
            ElementView view = (ElementView) items.get(i);
            Object holder = view.getHolder();
            if (holder instanceof PresentationHolder
                    && wanted.contains(((PresentationHolder) holder).getPresentation())) {
                result.add(view);
            } else {
                collectViews(view.getChildren(), wanted, result);
            }
        }
    }

    // ------------------------------------------------------------------ editing

    /**
     * Ends the in-place editing of the editor before the mode handles the mouse event, keeping
     * the edited text; with refresh the editor is repainted at once.
     */
    protected void stopEditing(MouseEvent e, boolean refresh) {
        if (diagramView == null) {
            return;
        }
        if (diagramView.getEditingElement() != null) {
            diagramView.stopEditing();
        }
        if (refresh) {
            editStateManager.repaint();
        }
    }

    /**
     * Finishes with the element the editor marked when the mode handles the mouse event: its
     * in-place editing ends, keeping the edited text, and its marks are cleared.
     */
    protected void finishEditing(MouseEvent e, PresentationElement element) {
        if (element == null) {
            return;
        }
        if (element.isEditing()) {
            if (diagramView != null) {
                diagramView.stopEditing();
            } else {
                element.setEditing(false);
            }
        }
        element.setHighlighted(false);
        element.setFocused(false);
    }

    // ------------------------------------------------------------------ automatic scrolling

    /** Scrolls the editor towards the pointer when it is dragged out of the visible area. */
    protected void autoScroll(MouseEvent e) {
        autoScroll(e, true, true, true, true);
    }

    /**
     * Scrolls the editor towards the pointer when it is dragged out of the visible area, only
     * in the directions allowed (left, right, up, down), and only while editors pan to show
     * (setting basic.editor.do_auto_pan_to_show, see {@link #setAutoPanToShow}).
     */
    protected void autoScroll(MouseEvent e, boolean left, boolean right, boolean up,
            boolean down) {
        if (canvas == null || !autoPanToShow) {
            return;
        }
        Rectangle visible = canvas.getVisibleRect();
        int dx = 0;
        int dy = 0;
        if (left && e.getX() < visible.x) {
            dx = -AUTO_SCROLL_STEP;
        } else if (right && e.getX() > visible.x + visible.width) {
            dx = AUTO_SCROLL_STEP;
        }
        if (up && e.getY() < visible.y) {
            dy = -AUTO_SCROLL_STEP;
        } else if (down && e.getY() > visible.y + visible.height) {
            dy = AUTO_SCROLL_STEP;
        }
        if (dx != 0 || dy != 0) {
            visible.translate(dx, dy);
            canvas.scrollRectToVisible(visible);
        }
    }

    // ------------------------------------------------------------------ targets under the pointer

    /**
     * Whether a presentation may contain the element the mode creates or moves. By default
     * rectangles of packages (packages, models, subsystems) do.
     */
    protected boolean isContainerTarget(IJomtPresentation p) {
        return p instanceof IRectPresentation && p.getModel() instanceof UPackage;
    }

    /**
     * The topmost presentation under the model point that {@link #isContainerTarget} accepts, or
     * null. When it differs from the previous one the outline figure is put around it (or
     * emptied) and the editor repainted.
     */
    protected IRectPresentation findContainer(IRectPresentation previous, RectFigure outline,
            Pnt2d p) {
        IRectPresentation found = null;
        UDiagram diagram = getDiagram();
        if (diagram != null) {
            List presentations = diagram.getPresentations();
            for (int i = 0; i < presentations.size(); i++) {
                Object o = presentations.get(i);
                if (!(o instanceof IRectPresentation)) {
                    continue;
                }
                IRectPresentation r = (IRectPresentation) o;
                if (!r.getRect().contains(p) || !isContainerTarget(r)) {
                    continue;
                }
                // a lower depth is drawn over a higher one
                if (found == null || r.getDepth() < found.getDepth()) {
                    found = r;
                }
            }
        }
        if (found != previous) {
            showOutline(outline, found == null ? null : found.getRect());
        }
        return found;
    }

    /**
     * The composite state under the model point (the top state of the state machine when the
     * point is on no other state), or null. When it differs from the previous one the outline
     * figure is put around it (emptied for none or the top state) and the editor repainted.
     */
    protected UCompositeState findTargetState(UCompositeState previous, RectFigure outline,
            Pnt2d p) {
        UDiagram diagram = getDiagram();
        if (diagram == null) {
            return null;
        }
        UCompositeState next = CompositeStateFactory.findCompositeState(diagram, (List) null, p);
        if (next != previous) {
            Rectangle2d rect = null;
            if (next != null && next != CompositeStateFactory.getTop(diagram)
                    && !next.getPresentations().isEmpty()
                    && next.getPresentations().get(0) instanceof IRectPresentation) {
                rect = ((IRectPresentation) next.getPresentations().get(0)).getRect();
            }
            showOutline(outline, rect);
        }
        return next;
    }

    /**
     * The vertical swimlane under the model point, or null; the outline figure is put around a
     * newly found lane.
     */
    protected ISwimlanePresentation findSwimlane(ISwimlanePresentation previous,
            RectFigure outline, Pnt2d p) {
        return findLane(previous, outline, p, false);
    }

    /**
     * The horizontal swimlane (partition) under the model point, or null; the outline figure is
     * put around a newly found lane.
     */
    protected ISwimlanePresentation findPartition(ISwimlanePresentation previous,
            RectFigure outline, Pnt2d p) {
        return findLane(previous, outline, p, true);
    }

    private ISwimlanePresentation findLane(ISwimlanePresentation previous, RectFigure outline,
            Pnt2d p, boolean horizontal) {
        ISwimlanePresentation found = null;
        UDiagram diagram = getDiagram();
        if (diagram != null) {
            List presentations = diagram.getPresentations();
            for (int i = 0; i < presentations.size(); i++) {
                Object o = presentations.get(i);
                if (o instanceof ISwimlanePresentation && o instanceof IRectPresentation) {
                    ISwimlanePresentation lane = (ISwimlanePresentation) o;
                    if (lane.isHorizontal() == horizontal
                            && ((IRectPresentation) lane).getRect().contains(p)) {
                        found = lane;
                        break;
                    }
                }
            }
        }
        if (found != previous && (found != null || previous != null)) {
            showOutline(outline, found == null ? null : ((IRectPresentation) found).getRect());
        }
        return found;
    }

    /** Puts the outline around the rectangle (empties it for null) and repaints. */
    private void showOutline(RectFigure outline, Rectangle2d rect) {
        if (outline != null) {
            if (rect == null) {
                outline.setBounds(0d, 0d, 0d, 0d);
            } else {
                outline.setBounds(rect.x, rect.y, rect.width, rect.height);
            }
        }
        if (editStateManager != null) {
            editStateManager.repaint();
        }
    }

    private CoordinateConverter currentConverter() {
        if (diagramView != null && diagramView.getCoordinateConverter() != null) {
            coordinateConverter = diagramView.getCoordinateConverter();
        }
        return coordinateConverter != null ? coordinateConverter : new CoordinateConverter();
    }
}
