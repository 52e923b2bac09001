package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click moves the selected members to the opposite list, through the same actions as
 * the ">" and "<" buttons (so the removal keeps its protections).
 */
class MemberListMouseListener extends MouseAdapter {
    final ProjectPermissionDialog2 dialog;

    MemberListMouseListener(ProjectPermissionDialog2 dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() < 2) {
            return;
        }
        Object source = e.getComponent();
        String command = null;
        if (source == dialog.availableList) {
            command = ">";
        } else if (source == dialog.containedList) {
            command = "<";
        }
        if (command != null) {
            dialog.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
        }
    }
}
