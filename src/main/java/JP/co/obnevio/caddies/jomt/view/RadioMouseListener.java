package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Marks the lock choice of the lock dialog as changed when an enabled lock radio is clicked or
 * picked from the keyboard, so that the dialog stores it for the selected target before the
 * selection moves or it commits.
 */
class RadioMouseListener extends MouseAdapter implements ActionListener {
    final ProjectLockDialog dialog;

    RadioMouseListener(ProjectLockDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        Object source = e.getSource();
        if (source instanceof AbstractButton && !((AbstractButton) source).isEnabled()) {
            return;
        }
        dialog.pendingChanges = true;
        dialog.modified = true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.pendingChanges = true;
        dialog.modified = true;
    }
}
