/*
 * Moves entries between UserSelectionDialog's two lists on a double click. A double click on the
 * other list moves its selected entries into the joined list, and one on the joined list moves
 * them back. The other mouse events are left empty.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class UserListMouseHandler implements MouseListener {

	final UserSelectionDialog dialog;

	UserListMouseHandler(UserSelectionDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void mouseClicked(MouseEvent mouseevent) {
		Component eventSource = mouseevent.getComponent();
		// Single clicks only change the selection, which the list handles itself.
		if (mouseevent.getClickCount() < 2) {
			return;
		}
		if (eventSource.equals(dialog.otherList)) {
			if (dialog.otherList.isSelectionEmpty()) {
				return;
			}
			dialog.moveToBelong(dialog.otherList.getSelectedValues());
		} else if (eventSource.equals(dialog.belongList)) {
			// A double click with nothing selected is ignored; moving back goes through the
			// administrators filter in moveToOther.
			if (dialog.belongList.isSelectionEmpty()) {
				return;
			}
			dialog.moveToOther(dialog.belongList.getSelectedValues());
		}
	}
	@Override
	public void mouseExited(MouseEvent mouseevent) {}
	@Override
	public void mouseEntered(MouseEvent mouseevent) {}
	@Override
	public void mouseReleased(MouseEvent mouseevent) {}
	@Override
	public void mousePressed(MouseEvent mouseevent) {}

}
