package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on a project of the management tool opens the permission settings of the
 * project (PROJECT_PERMISSION).
 */
class ProjectMouseAdapter extends MouseAdapter {
    final UserProjectManagerDialog dialog;

    ProjectMouseAdapter(UserProjectManagerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() < 2) {
            return;
        }
        dialog.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED,
                "PROJECT_PERMISSION"));
    }
}
