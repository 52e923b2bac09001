package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys of a list of the management tool: Enter closes it as OK, Escape as CANCEL. Delete runs GROUP_DELETE on the selected entry.
 */
class GroupKeyAdapter extends KeyAdapter {
    final UserProjectManagerDialog dialog;

    GroupKeyAdapter(UserProjectManagerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            fire(e, "OK");
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            fire(e, "CANCEL");
        } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            fire(e, "GROUP_DELETE");
        }
    }

    private void fire(KeyEvent e, String command) {
        dialog.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, command));
    }
}
