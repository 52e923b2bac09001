package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CoordinateConverter;
import unnamed.GridSettings;

/**
 * Helpers of the modes: replaying key moves as mouse events, snapping to the grid, arrow keys.
 */
public class ModeUtil {

    private ModeUtil() {
    }

    /**
     * A left button mouse event at the model point, on the component and with the modifiers of
     * the key event (modes replay arrow key moves as press, drag and release).
     */
    public static MouseEvent toMouseEvent(KeyEvent e, CoordinateConverter converter, Pnt2d point) {
        int x = (int) Math.round(converter.toViewX(point.x));
        int y = (int) Math.round(converter.toViewY(point.y));
        return new MouseEvent((Component) e.getSource(), MouseEvent.MOUSE_PRESSED, e.getWhen(),
                e.getModifiers() | MouseEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /** Whether moves started by the event snap to the grid: the editor's grid is on, Alt is up. */
    public static boolean isSnapEnabled(MouseEvent e) {
        if (e.isAltDown()) {
            return false;
        }
        DiagramView view = viewOf(e.getSource());
        return view != null && view.getEditor() != null && view.getEditor().isGridMode();
    }

    /** The offset that moves the point onto the nearest grid point. */
    public static Vec2d snapOffset(Pnt2d p, GridSettings grid) {
        double ix = interval(grid == null ? 0 : grid.getIntervalX());
        double iy = interval(grid == null ? 0 : grid.getIntervalY());
        return new Vec2d(Math.round(p.x / ix) * ix - p.x, Math.round(p.y / iy) * iy - p.y);
    }

    /**
     * The vertical offset of an up or down arrow key move from the point: to the previous or the
     * next grid line.
     */
    public static Vec2d keyOffset(KeyEvent e, Pnt2d p, GridSettings grid) {
        double iy = interval(grid == null ? 0 : grid.getIntervalY());
        double dy = 0;
        if (isUpKey(e)) {
            dy = (Math.ceil(p.y / iy) - 1) * iy - p.y;
        } else if (isDownKey(e)) {
            dy = (Math.floor(p.y / iy) + 1) * iy - p.y;
        }
        return new Vec2d(0, dy);
    }

    /**
     * The extra x movement that puts the left edge of the moved bounds on the grid of the current
     * editor, for a move by dx.
     */
    public static double getSnapX(Rectangle2d bounds, double dx, double zoom) {
        double ix = interval(currentGrid() == null ? 0 : currentGrid().getIntervalX());
        double x = bounds.getX() + dx;
        return Math.round(x / ix) * ix - x;
    }

    /** The extra y movement that puts the top edge of the moved bounds on the grid. */
    public static double getSnapY(Rectangle2d bounds, double dy, double zoom) {
        double iy = interval(currentGrid() == null ? 0 : currentGrid().getIntervalY());
        double y = bounds.getY() + dy;
        return Math.round(y / iy) * iy - y;
    }

    public static boolean isUpKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_KP_UP;
    }

    public static boolean isDownKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_KP_DOWN;
    }

    public static boolean isLeftKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_KP_LEFT;
    }

    public static boolean isRightKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_KP_RIGHT;
    }

    /** Whether the key is an arrow key (the keys that move the selection). */
    public static boolean isMoveKey(KeyEvent e) {
        return isUpKey(e) || isDownKey(e) || isLeftKey(e) || isRightKey(e);
    }

    private static double interval(double value) {
        return value >= 1.0 ? value : 1.0;
    }

    private static DiagramView viewOf(Object source) {
        if (source instanceof DiagramCanvas) {
            return ((DiagramCanvas) source).getView();
        }
        return AppContext.application == null ? null : AppContext.application.getCurrentDiagramView();
    }

    /** The grid settings of the editor's canvas, or null. */
    static GridSettings gridOf(DiagramView view) {
        if (view == null || view.getCanvas() == null || view.getCanvas().getGridLayer() == null) {
            return null;
        }
        return view.getCanvas().getGridLayer().getElement().getGridElement().getGridSettings();
    }

    private static GridSettings currentGrid() {
        return gridOf(AppContext.application == null ? null : AppContext.application.getCurrentDiagramView());
    }
}
