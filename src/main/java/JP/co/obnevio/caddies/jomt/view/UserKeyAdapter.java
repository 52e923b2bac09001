package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys of a list of the management tool: Enter closes it as OK, Escape as CANCEL. Delete runs USER_DELETE on the selected entry.
 */
class UserKeyAdapter extends KeyAdapter {
    final UserProjectManagerDialog dialog;

    UserKeyAdapter(UserProjectManagerDialog dialog) {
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
            fire(e, "USER_DELETE");
        }
    }

    private void fire(KeyEvent e, String command) {
        dialog.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, command));
    }
}
