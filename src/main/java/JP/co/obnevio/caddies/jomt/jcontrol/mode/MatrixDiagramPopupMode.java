package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;

import java.awt.Point;
import java.awt.event.MouseEvent;

import unnamed.PopupMenu;
import unnamed.PopupMenuFactory;
import unnamed.PopupPositioner;

/**
 * The popup menu of a matrix (CRUD) editor: a right click on the matrix shows the menu of the
 * matrix commands (copy, styles, colours, export).
 */
public class MatrixDiagramPopupMode extends JomtMode {

    /** The key of the popup menu definition of the matrix editor. */
    public static final String POPUP_KEY = "matrixview.popupmenu";

    /** The matrix editor the mode works on. */
    protected MatrixView matrixView;

    /** Binds the mode to the matrix editor. */
    public void setView(MatrixView view) {
        this.matrixView = view;
    }

    public MatrixView getMatrixView() {
        return matrixView;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() || MouseEventFilter.isRightButton(e)) {
            showPopup(e);
        }
    }

    /** Shows the matrix popup menu at the pointer. */
    protected void showPopup(MouseEvent e) {
        if (matrixView == null || e.isConsumed()) {
            return;
        }
        PopupPositioner.getInstance().setLocation(new Point(e.getX(), e.getY()));
        PopupMenu popup = new PopupMenuFactory().create(POPUP_KEY);
        popup.showAt(e.getComponent(), e.getX(), e.getY());
        e.consume();
    }
}
