/*
 * Handles keys in UserSelectionDialog's joined-groups list. Enter closes the dialog as OK: it sets
 * result to 1 and saves the input first. Escape closes it with result 2.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BelongGroupKeyHandler extends KeyAdapter {
	final UserSelectionDialog dialog;
	BelongGroupKeyHandler(UserSelectionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
     * Invoked when a key has been pressed.
     */
    @Override
    public void keyPressed(KeyEvent e) {
    	// Other keys do nothing here.
    	if (e.getKeyCode() == KeyEvent.VK_ENTER) { 
			dialog.result = 1;
			dialog.saveInput();
			dialog.dispose();
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) { 
			dialog.result = 2;
			dialog.dispose();
		}
    }
    

}
