/*
 * Copies from a matrix view by firing the Swing table's own Ctrl+C action instead of the inherited
 * copy pipeline, so none of the inherited filtering or failure handling runs. The active view must
 * be a MatrixView whose table is a MatrixTable, or the casts throw.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.swing.MatrixPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import unnamed.MatrixTable;
import unnamed.MatrixTablePane;

public class CopyMatrixCommand extends CopyInProfessionalCommand {

    @Override
    public void execute() {
        ActiveView activeView = AppContext.application.getActiveView();
        MatrixTable mv = (MatrixTable) ((MatrixView) activeView)
                .getMatrixComponent().getTablePane().getTable();
        KeyStroke actionKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
        mv.getActionForKeyStroke(actionKey).actionPerformed(
                new ActionEvent(mv, KeyEvent.KEY_PRESSED, null));
    }
}
