/*
 * Handles keys on the permission dialog's available-members list: Enter records "OK", runs the
 * dialog's confirm and closes it, while Escape records "CANCEL" and closes it without calling
 * confirm. Any other key is ignored.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AvailableListKeyAdapter extends KeyAdapter {
    final ProjectPermissionDialog2 dialog;

    AvailableListKeyAdapter(ProjectPermissionDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent ev) {

        if(ev.getKeyCode() == KeyEvent.VK_ENTER) {
        	
            dialog.result = "OK";
            dialog.confirm();
            dialog.dispose();
        } else if(ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
        	
            dialog.result = "CANCEL";
            dialog.dispose();
        }
    }
}
