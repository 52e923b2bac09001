/*
 * Key handler for the dialog's contained-members list with the same behaviour as the available
 * list: Enter stores "OK", calls confirm and disposes, while Escape stores "CANCEL" and disposes.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ContainedListKeyAdapter extends KeyAdapter {
    final ProjectPermissionDialog2 dialog;

    ContainedListKeyAdapter(ProjectPermissionDialog2 dialog) {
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
