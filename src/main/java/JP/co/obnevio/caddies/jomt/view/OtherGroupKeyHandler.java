/*
 * Gives UserSelectionDialog's other-groups list the same keys as the buttons. Enter sets result 1,
 * saves the input and closes; Escape sets result 2 and closes.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class OtherGroupKeyHandler extends KeyAdapter {
	final UserSelectionDialog dialog;
	OtherGroupKeyHandler(UserSelectionDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public void keyPressed(KeyEvent keyevent) {
		if (keyevent.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.result = 1;			
			dialog.saveInput();
			dialog.dispose();
		} else if (keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dialog.result = 2;
			dialog.dispose();
		}
	}
	

}
