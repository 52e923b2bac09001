package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.MenuSelectionManager;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramContext;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.IconButtonMode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.ButtonBase;
import unnamed.CommandAction;
import unnamed.CoordinateConverter;
import unnamed.ElementView;
import unnamed.InputMode;
import unnamed.ModeAction;

/**
 * Helpers for the icon buttons of diagram elements (the buttons shown beside an element under the
 * pointer: clicked they run their action, dragged they start it from the element, and a button
 * with a drop-down arrow offers the other modes in a menu).
 */
public class IconButtonSupport {

    private IconButtonSupport() {
    }

    /** The view elements of the diagram's presentations in the current editor of the diagram. */
    public static List getViewElements(UDiagram diagram) {
        List result = new ArrayList();
        DiagramView view = getView();
        if (view == null || diagram == null || view.getDiagram() != diagram) {
            return result;
        }
        for (Iterator it = view.getElementViews().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof DefaultStyles) {
                result.add(o);
            }
        }
        return result;
    }

    /** Whether a text of the editor is being edited in place. */
    public static boolean isEditing(DiagramContext context) {
        return context != null && context.getEditingElement() != null;
    }

    /** Whether a popup menu (such as the drop-down menu of a button) is open. */
    public static boolean isMenuShowing() {
        return MenuSelectionManager.defaultManager().getSelectedPath().length > 0;
    }

    /**
     * Opens the drop-down menu of the element's drop-down button (the modes the button can take)
     * at the pointer: the button and the event are kept in InputState for the menu, and the
     * command of the button's arrow shows it.
     */
    public static void openMenu(MouseEvent e, ElementView parent) {
        if (!(parent instanceof DefaultStyles)) {
            return;
        }
        ModeAction button = null;
        for (Iterator it = ((DefaultStyles) parent).getActions().iterator(); it.hasNext() && button == null;) {
            Object o = it.next();
            if (o instanceof ModeAction && ((ModeAction) o).hasIndicator() && ((ModeAction) o).getIndicatorType() == 0) {
                button = (ModeAction) o;
            }
        }
        if (button == null) {
            return;
        }
        CommandAction arrow = button.getHandleAt(new Pnt2d(button.getOriginX() + button.getWidth() + 1,
                button.getOriginY() + 1));
        if (arrow == null || arrow == button.getAction()) {
            return;
        }
        InputState.setTarget(button);
        InputState.setMouseEvent(e);
        InputState.setActive(true);
        arrow.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED,
                (String) arrow.getValue(javax.swing.Action.ACTION_COMMAND_KEY)));
    }

    /**
     * Starts the action of the icon button under the dragging pointer from its element: the
     * button's action switches the editor to its mode (such as creating a relation), and the new
     * mode gets a press at the middle of the element followed by the drag.
     */
    public static void startDrag(MouseEvent e) {
        DiagramView view = getView();
        if (view == null || view.getCoordinateConverter() == null) {
            return;
        }
        CoordinateConverter converter = view.getCoordinateConverter();
        double x = converter.toModelX(e.getX());
        double y = converter.toModelY(e.getY());
        ButtonBase button = null;
        DefaultStyles owner = null;
        for (Iterator it = getViewElements(view.getDiagram()).iterator(); it.hasNext() && button == null;) {
            DefaultStyles element = (DefaultStyles) it.next();
            for (Iterator b = element.getActions().iterator(); b.hasNext();) {
                Object o = b.next();
                if (o instanceof ButtonBase && ((ButtonBase) o).isVisible() && ((ButtonBase) o).contains(x, y)) {
                    button = (ButtonBase) o;
                    owner = element;
                    break;
                }
            }
        }
        if (button == null || button.getAction() == null) {
            return;
        }
        CommandAction action = button.getAction();
        action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED,
                (String) action.getValue(javax.swing.Action.ACTION_COMMAND_KEY)));
        InputMode mode = AppContext.application.getCurrentMode();
        if (mode == null || mode instanceof IconButtonMode) {
            return;
        }
        Rectangle2d bounds = owner.getElementBounds();
        int px = e.getX();
        int py = e.getY();
        if (bounds != null) {
            px = (int) Math.round(converter.toViewX(bounds.getCenterX()));
            py = (int) Math.round(converter.toViewY(bounds.getCenterY()));
        }
        mode.mousePressed(new MouseEvent(e.getComponent(), MouseEvent.MOUSE_PRESSED, e.getWhen(),
                e.getModifiersEx(), px, py, 1, false, MouseEvent.BUTTON1));
        mode.mouseDragged(e);
    }

    /**
     * Where an icon button of the presentation goes: outside the side of its shape nearest to the
     * pointer (left, right, above or below the middle of that side), 2 units away; beside the
     * right side when the pointer is not over the current editor. Null without a presentation.
     */
    public static Pnt2d getButtonPosition(JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation presentation,
            ButtonBase button) {
        if (presentation == null) {
            return null;
        }
        Rectangle2d r = presentation.getBoundsRect();
        if (r == null) {
            return null;
        }
        double bw = button == null ? 0 : button.getWidth();
        double bh = button == null ? 0 : button.getHeight();
        Pnt2d pointer = getPointer();
        int side = 1; // 0 left, 1 right, 2 top, 3 bottom
        if (pointer != null) {
            double dl = Math.abs(pointer.x - r.getMinX());
            double dr = Math.abs(pointer.x - r.getMaxX());
            double dt = Math.abs(pointer.y - r.getMinY());
            double db = Math.abs(pointer.y - r.getMaxY());
            double min = Math.min(Math.min(dl, dr), Math.min(dt, db));
            side = min == dl ? 0 : min == dr ? 1 : min == dt ? 2 : 3;
        }
        switch (side) {
        case 0:
            return new Pnt2d(r.getMinX() - bw - 2, r.getCenterY() - bh / 2);
        case 2:
            return new Pnt2d(r.getCenterX() - bw / 2, r.getMinY() - bh - 2);
        case 3:
            return new Pnt2d(r.getCenterX() - bw / 2, r.getMaxY() + 2);
        default:
            return new Pnt2d(r.getMaxX() + 2, r.getCenterY() - bh / 2);
        }
    }

    /** The pointer in model coordinates of the current editor, or null when it is not over it. */
    private static Pnt2d getPointer() {
        DiagramView view = getView();
        if (view == null || view.getCanvas() == null || view.getCoordinateConverter() == null
                || java.awt.GraphicsEnvironment.isHeadless()) {
            return null;
        }
        java.awt.Point p = view.getCanvas().getMousePosition();
        if (p == null) {
            return null;
        }
        CoordinateConverter converter = view.getCoordinateConverter();
        return new Pnt2d(converter.toModelX(p.x), converter.toModelY(p.y));
    }

    private static DiagramView getView() {
        return AppContext.application == null ? null : AppContext.application.getCurrentDiagramView();
    }
}
