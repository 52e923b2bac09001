package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.SwitchMatrixValueCommand;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.PopupMenu;
import unnamed.PopupMenuFactory;
import unnamed.PopupPositioner;

/**
 * The popup menu of a matrix (CRUD) editor: a right click on the matrix shows the menu of the
 * matrix commands (copy, styles, colours, export); the keys C, R, U and D switch those letters of
 * the selected cells.
 */
public class MatrixDiagramPopupMode extends JomtMode {

    /** The key of the popup menu definition of the matrix editor. */
    public static final String POPUP_KEY = "matrixview.popupmenu";

    /** The matrix editor the mode works on. */
    protected MatrixView matrixView;

    /** Whether the last mouse press already showed the popup menu. */
    private boolean popupShownOnPress;

    /** Binds the mode to the matrix editor. */
    public void setView(MatrixView view) {
        this.matrixView = view;
    }

    public MatrixView getMatrixView() {
        return matrixView;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        popupShownOnPress = e.isPopupTrigger();
        if (popupShownOnPress) {
            showPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() || (MouseEventFilter.isRightButton(e) && !popupShownOnPress)) {
            showPopup(e);
        }
    }

    /** C, R, U or D switches that letter in the values of the selected cells. */
    @Override
    public void keyPressed(KeyEvent e) {
        String key = String.valueOf((char) e.getKeyCode());
        if (matrixView == null || "CRUD".indexOf(key) < 0 || e.isControlDown() || e.isAltDown()
                || e.isMetaDown()) {
            return;
        }
        SwitchMatrixValueCommand command = new SwitchMatrixValueCommand();
        command.setValue(key);
        PopupPositioner.getInstance().execute(command);
        e.consume();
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
