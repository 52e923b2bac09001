package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys of a list of the management tool: Enter closes it as OK, Escape as CANCEL; Delete runs the
 * delete command of the list on the selected entry, for a list that has one.
 */
class ManagerListKeyAdapter extends KeyAdapter {
    final UserProjectManagerDialog dialog;

    /** The command Delete runs, or null. */
    private final String deleteCommand;

    ManagerListKeyAdapter(UserProjectManagerDialog dialog, String deleteCommand) {
        super();
        this.dialog = dialog;
        this.deleteCommand = deleteCommand;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            fire(e, "OK");
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            fire(e, "CANCEL");
        } else if (deleteCommand != null && e.getKeyCode() == KeyEvent.VK_DELETE) {
            fire(e, deleteCommand);
        }
    }

    private void fire(KeyEvent e, String command) {
        dialog.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, command));
    }
}
